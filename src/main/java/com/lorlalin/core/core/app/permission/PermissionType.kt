/*
 * Defines each permission request the app can make: the runtime permissions requested together,
 * plus string resource ids for the dialog's title, question and button. PermissionDialog shows the
 * texts, and the question is a format string that receives the app label. PermissionManager.Impl
 * treats a type as granted only when all of its permissions are.
 */
package com.lorlalin.core.core.app.permission

import android.Manifest
import androidx.annotation.StringRes
import com.lorlalin.core.R

enum class PermissionType(val permissions: Array<String>, @StringRes val title: Int, @StringRes val question: Int
                          , @StringRes val buttonLabel: Int) {
    CAMERA_FOR_CARD(arrayOf(Manifest.permission.CAMERA)
            , R.string.permission_title_for_camera
            , R.string.permission_question_camera_for_card
            , R.string.permission_button_camera),

    /**
     * Uses the same question text as CAMERA_FOR_DISH_PICTURE but asks only for the camera.
     */
    CAMERA_FOR_AVATAR(arrayOf(Manifest.permission.CAMERA)
            , R.string.permission_title_for_camera
            , R.string.permission_question_camera_for_picture
            , R.string.permission_button_camera),

    /**
     * Camera and external storage are requested in one system request, and the allow action needs
     * both granted.
     */
    CAMERA_FOR_DISH_PICTURE(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            , R.string.permission_title_for_camera
            , R.string.permission_question_camera_for_picture
            , R.string.permission_button_camera),

    CAMERA_FOR_BARCODE(arrayOf(Manifest.permission.CAMERA)
            , R.string.permission_title_for_camera
            , R.string.permission_question_camera_for_barcode
            , R.string.permission_button_camera),

    /**
     * Fine and coarse location are requested together, and the allow action needs both granted.
     */
    LOCATION(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            , R.string.permission_title_for_location
            , R.string.permission_question_location_for_card
            , R.string.permission_button_location)
}
