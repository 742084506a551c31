/*
 * Builds an alert dialog from an inflated layout that has a header, an icon, a title, a message, a
 * frame for custom content and up to three buttons, all set through a fluent Builder. The Builder
 * creates the dialog and installs the layout at once, so each setter changes live views, and
 * create() or show() hands back that same instance. Cancelling goes through the overridden
 * cancel(), which runs the normal cancel and then calls one extra listener kept on the dialog.
 * setNegativeButton puts a CloseListener both there and on the close icon, so both paths report
 * BUTTON_NEGATIVE.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlalin.core.R;
import com.lorlalin.core.core.app.Consts;

public class CustomAlertDialog extends Dialog implements Consts {
	/**
	 * Extra cancel listener called at the end of cancel(). It is kept apart from the listener that
	 * Dialog itself manages and is set only through setOnCancelListenerEx.
	 */
	private OnCancelListener mOnCancelListener;
	private View mContentView;

	/**
	 * Private, so instances can only come from Builder.
	 */
	private CustomAlertDialog(Context context) {
		super(context);
	}
	
	public void setOnCancelListenerEx(OnCancelListener listener) {
		mOnCancelListener = listener;
	}
	
	@Override
	public void cancel() {
		// The platform cancel runs first, then the extra listener. With no listener set, this acts
		// like plain Dialog.cancel().
		super.cancel();
		if (mOnCancelListener != null) mOnCancelListener.onCancel(this);
	}
	
	public View getContentView() {
		return mContentView;
	}
	
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		// Stores the view so getContentView can return it. Only this overload records the view;
		// content set through the other setContentView overloads is not stored.
		mContentView = view;
	}

	public static final class NotSupportedException extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}
	
	/**
	 * The Builder is itself the close icon's click listener, so by default a tap on that icon
	 * cancels the dialog. A later call to setNegativeButton replaces this.
	 */
	public static class Builder implements View.OnClickListener {
        private CustomAlertDialog mDialog;
        private Context mContext;

        private View mHeaderView;
        private ImageView mIcon;
        private TextView mTitleView;
        private TextView mMsgView;
        private FrameLayout mContentFrame;
        private LinearLayout mButtonsFrame;
        private Button mPositiveBtn;
        private Button mNegativeBtn;
        private Button mNeutralBtn;
        private ImageView mCancelView;


        public Builder(Context context) {
        	// The dialog must exist first, because the animation, window features and content
        	// below are all applied to it.
        	mDialog = new CustomAlertDialog(context);

            mDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            mContext = context;

        	View root = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_alert, null);
            mHeaderView = root.findViewById( R.id.dlg_header_frame );
            mContentFrame = (FrameLayout) root.findViewById(R.id.dlg_content_frame);
            mButtonsFrame = (LinearLayout) root.findViewById(R.id.dlg_buttons_frame);
            mIcon = (ImageView) root.findViewById(R.id.dlg_icon);
            mCancelView = (ImageView) root.findViewById(R.id.dlg_btn_close);
            // Until setNegativeButton replaces it, this routes close-icon taps to onClick below,
            // which calls cancel().
            mCancelView.setOnClickListener(this);
            mPositiveBtn = (Button) root.findViewById(R.id.dlg_btn_positive);
            mNegativeBtn = (Button) root.findViewById(R.id.dlg_btn_negative);
            mNeutralBtn = (Button) root.findViewById(R.id.dlg_btn_neutral);
            mTitleView = (TextView) root.findViewById(R.id.dlg_title);
            mMsgView = (TextView) root.findViewById(R.id.dlg_msg);

            // requestWindowFeature must be called before setContentView, which is why the content
            // is installed last.
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background means only the inflated layout's own backgrounds are
            // drawn.
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            mDialog.getWindow().setGravity(Gravity.CENTER);

            mDialog.setContentView(root);

            // Starts in the uncoloured style described on setHeaderColor.
            setHeaderColor(false);
        }
        
		public Builder setVerticalButtons(boolean vertical) {
			mButtonsFrame.setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
			return this;
		}
        
		public Builder setDisplayCloseIcon(boolean visible) {
			mCancelView.setVisibility(visible?View.VISIBLE:View.GONE);
			return this;
		}
		
		public Button getPositiveButton() {
			return mPositiveBtn;
		}

        public Builder setIcon(Drawable icon) {
        	mIcon.setImageDrawable(icon);
        	mIcon.setVisibility(View.VISIBLE);
            return this;
        }

		/**
		 * true gives the primary header colour, a white title and ic_close_icon. false gives
		 * colour 0 (fully transparent ARGB) behind the header, a black title and ic_close_icon_v2.
		 * The colours are resolved through the dialog's context resources.
		 */
		public Builder setHeaderColor(boolean colored) {
            Resources resources = mDialog.getContext().getResources();
			mHeaderView.setBackgroundColor (
				colored ?
					resources.getColor(R.color.mgn_primary) :
					0
			);
			mCancelView.setImageResource(
				colored ?
					R.drawable.ic_close_icon :
					R.drawable.ic_close_icon_v2
			);
			mTitleView.setTextColor(
				resources.getColor (
					colored ?
						R.color.white :
						R.color.black
				)
			);
			return this;
		}
		public Builder setCancelable(boolean cancelable) {
			mDialog.setCancelable(cancelable);
			return this;
		}
		public Builder setMessage(CharSequence message) {
			mMsgView.setText(message);
			return this;
        }
        public Builder setMessage(int messageId) {
			mMsgView.setText(messageId);
			return this;
        }
        /**
         * Shows the positive button. A click passes the dialog and BUTTON_POSITIVE to the
         * listener, and a null listener makes the click do nothing. Nothing here dismisses the
         * dialog, so the listener has to do that if it is needed.
         */
        public Builder setPositiveButton(CharSequence text, final OnClickListener listener) {
        	mPositiveBtn.setVisibility(View.VISIBLE);
			mPositiveBtn.setText(text);
			mPositiveBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null) listener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);	
				}
			});
			return this;
		}
		/**
		 * Same as the CharSequence overload, but takes a string resource id.
		 */
		public Builder setPositiveButton(int textId, final OnClickListener listener) {
			mPositiveBtn.setVisibility(View.VISIBLE);
			mPositiveBtn.setText(textId);
			mPositiveBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null) listener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);	
				}
			});
			return this;
		}

        public Builder setPositiveColor(int colorId) {
            // The value goes straight to setBackgroundColor, so it is read as an ARGB colour, not
            // as a resource id.
            mPositiveBtn.setBackgroundColor(colorId);
            return this;
        }

        public Builder setPositiveButtonBackground(int resourceId, int colour) {
            Drawable background = mContext.getResources().getDrawable(resourceId);
            // A colour of 0 leaves the drawable untinted. Any other value uses SRC_IN, which keeps
            // the drawable's alpha shape and fills it with that colour.
            if ( colour != 0 ) {
                background.setColorFilter(new PorterDuffColorFilter(colour, PorterDuff.Mode.SRC_IN));
            }
            mPositiveBtn.setBackground(background);
            return this;
        }

        /**
         * Sets the drawable as is, with no tint; this is the same as setPositiveButtonBackground
         * with colour 0.
         */
        public Builder setPositiveButtonBackgroundWithoutChanges(int resourceId) {
            Drawable background = mContext.getResources().getDrawable(resourceId);
            mPositiveBtn.setBackground(background);
            return this;
        }

        /**
         * Null or empty text leaves the negative button hidden, but the listener is still attached
         * to the close icon and to cancellation. From then on, tapping the close icon only reports
         * BUTTON_NEGATIVE and no longer cancels the dialog, and any cancel() also reports
         * BUTTON_NEGATIVE.
         */
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			CloseListener closeListener = new CloseListener(listener);
			if (!TextUtils.isEmpty(text)) {
				mNegativeBtn.setText(text);
				mNegativeBtn.setVisibility(View.VISIBLE);
				mNegativeBtn.setOnClickListener(closeListener);
			}
			mCancelView.setOnClickListener(closeListener);
			mDialog.setOnCancelListenerEx(closeListener);
			return this;
        }
        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			CloseListener closeListener = new CloseListener(listener);
			// textId 0 here plays the part of empty text in the CharSequence overload: the button
			// stays hidden while the close and cancel wiring still applies.
			if (textId != 0){
				mNegativeBtn.setText(textId);
				mNegativeBtn.setVisibility(View.VISIBLE);
				mNegativeBtn.setOnClickListener(closeListener);
			}
			mCancelView.setOnClickListener(closeListener);
			mDialog.setOnCancelListenerEx(closeListener);
			return this;
        }

        public Builder setNegativeButtonBackground(int resourceId) {
            mNegativeBtn.setBackgroundResource(resourceId);
            return this;
        }

        public Builder setNeutralButton(CharSequence text, final OnClickListener listener) {
        	mNeutralBtn.setVisibility(View.VISIBLE);
			mNeutralBtn.setText(text);
			mNeutralBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null) listener.onClick(mDialog, DialogInterface.BUTTON_NEUTRAL);	
				}
			});
			return this;
        }
        
        public Builder setNeutralButton(int textId, final OnClickListener listener) {
        	mNeutralBtn.setVisibility(View.VISIBLE);
			mNeutralBtn.setText(textId);
			mNeutralBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null) listener.onClick(mDialog, DialogInterface.BUTTON_NEUTRAL);	
				}
			});
			return this;
        }

        public Builder setNeutralButtonBackground(int resourceId) {
            mNeutralBtn.setBackgroundResource( resourceId );
            return this;
        }

        public Builder setNeutralButtonTextColor( int resourceId ) {
            // setTextColor(int) takes a colour value, so the argument must be an ARGB colour
            // despite the parameter name.
            mNeutralBtn.setTextColor(resourceId);
            return this;
        }

        public Builder setPositiveButtonTextColor( int resourceId ) {
            mPositiveBtn.setTextColor(resourceId);
            return this;
        }

		public Builder setTitle(CharSequence title) {
			mTitleView.setText(title);
			// Null or empty text hides the title with GONE, so it takes no space.
			mTitleView.setVisibility( TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE );
			return this;
		}
		public Builder setTitle(int titleId) {
			// 0 means no title: the old text is kept and the view is hidden.
			if (titleId != 0) mTitleView.setText(titleId);
			mTitleView.setVisibility( titleId == 0 ? View.GONE : View.VISIBLE );
			return this;
		}

		public Builder setView(View view) {
            // Any previous custom view is removed first, so repeated calls replace the content
            // instead of stacking it. The added view fills the frame's width and wraps its height.
            mContentFrame.removeAllViews();

			FrameLayout.LayoutParams layoutParams;
			layoutParams = new FrameLayout.LayoutParams (
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT
			);
			layoutParams.gravity = Gravity.CENTER;
			mContentFrame.addView(view, layoutParams);
			return this;
		}
		
        public Dialog create() {
        	// Returns the one dialog built in the constructor, so repeated calls give back the
        	// same instance.
        	return mDialog;
        }
        
        public Dialog show() {
        	mDialog.show();
        	return mDialog;
        }

		@Override
		public void onClick(View v) {
			// Default close-icon handler. It goes through the overridden cancel(), so any extra
			// cancel listener is still called.
			mDialog.cancel();
		}
		
		// Reports BUTTON_NEGATIVE for the negative button, the close icon and cancellation alike
		class CloseListener implements View.OnClickListener, DialogInterface.OnCancelListener {
			/**
			 * May be null, in which case close() does nothing.
			 */
			DialogInterface.OnClickListener listener;
			
			CloseListener(DialogInterface.OnClickListener listener) {
				this.listener = listener;
			}
			
			@Override
			public void onClick(View v) {
				close();	
			}

			@Override
			public void onCancel(DialogInterface dialog) {
				// Reached from CustomAlertDialog.cancel(), so any cancellation of the dialog
				// reports BUTTON_NEGATIVE.
				close();
			}
			
			void close() {
				// Passes the dialog, not the clicked view, so all three paths give the listener
				// the same DialogInterface and the same BUTTON_NEGATIVE code.
				if (listener != null) listener.onClick(mDialog, DialogInterface.BUTTON_NEGATIVE);	
			}
		}
	}
}
