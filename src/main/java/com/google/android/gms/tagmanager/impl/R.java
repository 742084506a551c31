package com.google.android.gms.tagmanager.impl;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int tagmanager_preview_dialog_button = 2131756083;
        public static final int tagmanager_preview_dialog_message = 2131756084;
        public static final int tagmanager_preview_dialog_title = 2131756085;

        private string() {
        }
    }
}
