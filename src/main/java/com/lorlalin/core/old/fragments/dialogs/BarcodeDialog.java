/*
 * Shows the current customer's identifier as a CODE_128 barcode in a full-screen dialog with a
 * transparent background. onCreateDialog chooses the identifier, inflates the layout, and starts
 * an asynchronous TaskRequest that renders the bitmap. On success it hides the progress bar and
 * fills in the image and text. The Done button and the back key both go through finishWithDialog,
 * which notifies the host activity and dismisses. onAttach requires the host to implement
 * onBarcodeInterAction, so mListener is set before any dismissal path can run.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.requests.task.TaskRequest;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.utils.RequestStateHandler;
import com.lorlalin.core.utils.Utils;
import com.lorlalin.core.utils.ui.widgets.TextView;

public class BarcodeDialog extends BaseDialogFragment {

	/**
	 * Looked up after the request is started. onSuccess writes the identifier into it, so it must
	 * already be assigned when the callback arrives.
	 */
	TextView barcodeView;
	private onBarcodeInterAction mListener;

	private ImageView mBarcodeImgView;
	private ProgressBar progressBar;

	public static BarcodeDialog newInstance (){
		BarcodeDialog dialogFragment = new BarcodeDialog();
		dialogFragment.setArguments(new Bundle());

		return dialogFragment;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final FragmentActivity activity = getActivity();
		if (activity == null){
			throw new RuntimeException("Activity cannot be null");
		}

		final Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		Customer customer = getBaseActivity().getCustomerManager().getCustomer();

		// The same pixel size is used for both the width and the height of the encoded bitmap.
		final int txtwidth = Utils.dpToPx(activity,250.0F);
		// Falls back to the numeric id when the code is null or empty. For example, a code of ""
		// with id 42 gives "42".
		final String customerIdentifier = customer.getCustomerCode() != null && !customer.getCustomerCode().isEmpty()
											? customer.getCustomerCode() : Integer.toString(customer.getId());

		Dialog dialog = new Dialog(activity);

		final View rootView = activity.getLayoutInflater().inflate(R.layout.dialog_barcode, null);
		mBarcodeImgView = (ImageView) rootView.findViewById(R.id.barcode_img);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

		new TaskRequest<Bitmap>(){
			@Override
			public Bitmap executeTask(@NonNull RequestContext requestContext, Bundle args) {
				Bitmap bitmap = null;
				try{
					// On a WriterException the bitmap stays null. onSuccess then clears the image
					// but still shows the identifier text.
					bitmap = Utils.encodeAsBitmap(customerIdentifier, BarcodeFormat.CODE_128,txtwidth,txtwidth);
				}catch (WriterException e){
					e.printStackTrace();
				}

				return bitmap;
			}
		}.executeAsync(new RequestStateHandler<Bitmap>(getActivity(),false) {
			@Override
			protected void onSuccess(Bitmap bitmap) {
				// Skips the view updates when the fragment is no longer attached to an activity.
				if (BarcodeDialog.this.getActivity() == null) return;

				progressBar.setVisibility(View.GONE);
				mBarcodeImgView.setImageBitmap(bitmap);
				barcodeView.setText(customerIdentifier);

			}
		});

		barcodeView = (TextView) rootView.findViewById(R.id.barcode);

		(rootView.findViewById(R.id.btn_done)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishWithDialog();
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true for every key consumes all key events. Only back reaches
				// finishWithDialog, so the listener is always notified before dismissal.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					finishWithDialog();
				}
				return true;
			}
		});

		// Must run before setContentView, which the framework requires for window features.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			window.setGravity(Gravity.CENTER);
			WindowManager.LayoutParams layoutParams	= new WindowManager.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			// The content view is attached only inside this null check, so without a window the
			// dialog would show no layout.
			dialog.setContentView(rootView, layoutParams);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		}
		return dialog;
	}

	/**
	 * Notifies the host before dismissing. It depends on mListener having been set in onAttach.
	 */
	protected void finishWithDialog(){
		mListener.onBarcodeDone();
		dismiss();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// A host that does not implement the interface fails at attach time, with a message naming
		// the context.
		try {
			mListener = (onBarcodeInterAction) context;
		} catch (final ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement onBarcodeInterAction");
		}
	}

	public interface onBarcodeInterAction{
		void onBarcodeDone();
	}

}
