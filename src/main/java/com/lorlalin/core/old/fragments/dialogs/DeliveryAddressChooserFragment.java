/*
 * Shows a dialog that lists the customer's delivery addresses and lets the user pick one, add a
 * new one, change the phone number through the profile screen, or switch to take out. On continue
 * it searches for restaurants that deliver to the chosen address. If the current restaurant is
 * among them, it builds a DeliveryAddress with its charge, marks the chosen address as the
 * customer's default (saving the customer when that changes) and hands off to payment. Otherwise
 * it opens alert dialogs whose buttons report back to this fragment. Each outcome goes out through
 * Callback, looked up on the target fragment first and then on the host activity. The address list
 * and the selected address are the shared state: the adapter reads them on every redraw, and they
 * survive recreation through the saved instance state.
 */
package com.lorlalin.core.old.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.Response;
import com.ellaza.asyncrequest.ResponseListener;
import com.lorlalin.core.R;
import com.lorlalin.core.core.api.model.Address;
import com.lorlalin.core.core.api.model.Customer;
import com.lorlalin.core.core.api.model.DeliveryAddress;
import com.lorlalin.core.core.api.model.Restaurant;
import com.lorlalin.core.core.app.ActivityNav;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.core.app.Trackable;
import com.lorlalin.core.core.exception.Failure;
import com.lorlalin.core.core.interactor.UseCase;
import com.lorlalin.core.core.managers.CustomerServiceManager;
import com.lorlalin.core.features.Injection;
import com.lorlalin.core.features.delivery.GetRestaurants;
import com.lorlalin.core.features.delivery.ResultOfSearch;
import com.lorlalin.core.features.delivery.SearchAddressQuery;
import com.lorlalin.core.old.activities.BaseActivity;
import com.lorlalin.core.old.activities.BaseRestaurantActivity;
import com.lorlalin.core.old.activities.ProfileActivity;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the listener interfaces so that the list, the buttons, the nested alert dialogs and
 * dialog cancellation all call back into this one instance. The host activity must be a
 * BaseRestaurantActivity, because getRestaurant casts to it.
 */
public class DeliveryAddressChooserFragment extends BaseDialogFragment implements Trackable,
		AlertFragment.OnClickListener, QuestionAlertFragment.Callback, View.OnClickListener,
		Consts, AdapterView.OnItemClickListener, DialogInterface.OnCancelListener {

	/**
	 * Keys for the restaurant and delivery address attached to the nested alert dialogs with
	 * setParam; the button callbacks read them back from the dialog under the same keys.
	 */
	public static final String KEY_RESTAURANT = "RESTAURANT";
	public static final String KEY_DELIVERY_ADDRESS = "DELIVERY_ADDRESS";

	/**
	 * Bundle keys for the creation arguments and the saved state; KEY_SELECTED_ADDRESS is used in
	 * both bundles.
	 */
	private static final String KEY_ADDRESSES = "ADDRESSES";
	private static final String KEY_SELECTED_ADDRESS = "SELECTED_ADDRESS";
	private static final String KEY_CONTINUE_BTN_TEXT = "CONTINUE_BTN_TEXT";
	private static final String KEY_DISPLAY_TAKE_OUT = "DISPLAY_TAKE_OUT";

	/**
	 * Fragment tags on the nested dialogs; the alert callbacks compare dialog.getTag() against
	 * these to tell which prompt was answered.
	 */
	private static final String FTAG_GET_DELIVERY = "OrderDataController.GET_DELIVERY";
	private static final String FTAG_UNREACHABLE_ADDRESS = "DeliveryAddressChooserFragment.UNREACHABLE_ADDRESS";
	private static final String FTAG_ANOTHER_RESTAURANT = "DeliveryAddressChooserFragment.ANOTHER_RESTAURANT";

	private View mAddNewAddress;
	private EditText mPhoneTxt;

	/**
	 * The address that continue sends to the restaurant search; the list marks it by comparing
	 * getId values. If it is null after prepareModel, the dialog cancels at once.
	 */
	private Address mSelectedAddress;

	/**
	 * Backs the adapter as the very same list object, so it is cleared and refilled in place,
	 * followed by notifyDataSetChanged, instead of being replaced.
	 */
	private ArrayList<Address> mAddresses;

	private ArrayAdapter<Address> mAddressesAdapter;

	/**
	 * Request codes that tell onActivityResult whether the add-address screen or the profile
	 * screen returned.
	 */
	private static final int REQUEST_CODE_ADD_ADDRESS = 1;
	private static final int REQUEST_CODE_PROFILE = 2;

	private boolean mIsJustAddedClass;
	// Position of the default address in the list view, 0 by default
	private int mDefaultSelectedPosition = 0;
	/**
	 * Stays false until the user taps a row other than the default one; while false, getView keeps
	 * pulling the selection back to the default-flagged address.
	 */
	private boolean newItemIsSelected = false;
	/**
	 * Created in onCreateDialog and used only by the continue button.
	 */
	private GetRestaurants getRestaurants;

	/**
	 * The selected address goes into the arguments only when it is non-null. Without it,
	 * prepareModel's containsKey check falls back to the first address in the list, or to null
	 * when the list is empty.
	 */
	public static DeliveryAddressChooserFragment newInstance(Address selectedAddress, String continueButtonText,
	                                                         boolean displayTakeOut) {
		DeliveryAddressChooserFragment f = new DeliveryAddressChooserFragment();

		Bundle args = new Bundle();
		if (selectedAddress != null)
			args.putParcelable(KEY_SELECTED_ADDRESS, selectedAddress);
		args.putString(KEY_CONTINUE_BTN_TEXT, continueButtonText);
		args.putBoolean(KEY_DISPLAY_TAKE_OUT, displayTakeOut);
		f.setArguments(args);

		return f;
	}

	/**
	 * Sets the deprecated target fragment with request code 0 and returns this for chaining; the
	 * target is the first place each Callback lookup tries.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public DeliveryAddressChooserFragment setTargetFragment(Fragment fragment) {
		super.setTargetFragment(fragment, 0);
		return this;
	}
	/**
	 * Outcomes of the dialog. Every caller here tries the target fragment first, then the
	 * activity; if neither implements this interface, the outcome is not reported.
	 */
	public interface Callback {

		void onDelivery(DeliveryAddressChooserFragment df, Restaurant restaurant,
				DeliveryAddress deliveryAddress);

		void onProceedToPayment(DeliveryAddressChooserFragment f,
		                        Address selectedAddress);

		void onTakeOut(DeliveryAddressChooserFragment f);

		void onCancel(DeliveryAddressChooserFragment f);
	}


	@Override
	@SuppressWarnings("deprecation")
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args = getArguments();
		final Dialog dialog = new Dialog(getActivity());
		final Customer customer = getBaseActivity().getCustomerManager().getCustomer();
		getRestaurants = new GetRestaurants(Injection.INSTANCE.provideDeliveryRepository(getContext()));
		// Must run before the null check below, because it fills both mAddresses and
		// mSelectedAddress, from the arguments or from the saved state.
		prepareModel(savedInstanceState);

		if (mSelectedAddress == null) {
			//No address found on customer
			cancel();
			return dialog;
		}

		// An address passed in the arguments that equals no list entry is replaced by the first
		// entry. For example, for a list [A, B] and an argument address C, A becomes selected;
		// with an empty list C is kept.
		if (!mAddresses.contains(mSelectedAddress) && mAddresses.size() > 0) {
			mSelectedAddress = mAddresses.get(0);

		}

		// Row views are built with a custom layout; the android.R layout given here is only used
		// by the base adapter.
		mAddressesAdapter = new ArrayAdapter<Address>(getActivity(),
				android.R.layout.simple_list_item_2, mAddresses) {

			public View getView(final int position, View convertView,
					ViewGroup parent) {
				View v = convertView;
				final Address address = getItem(position);
				final LinearLayout editRemoveLay;
				ImageView mark = null;
				TextView title = null, subtitle = null;
				View remove, edit;

				if (v == null) {
					v = getActivity().getLayoutInflater().inflate(
							R.layout.list_item_delivery_address, null);

					mark = (ImageView) v.findViewById(R.id.mark);
					title = (TextView) v.findViewById(R.id.title);
					subtitle = (TextView) v.findViewById(R.id.subtitle);
					remove = v.findViewById(R.id.remove);
					editRemoveLay = (LinearLayout) v.findViewById(R.id.edit_remove);
					edit = v.findViewById(R.id.edit);

				} else {
					mark = (ImageView) v.findViewById(R.id.mark);
					title = (TextView) v.findViewById(R.id.title);
					subtitle = (TextView) v.findViewById(R.id.subtitle);
					remove = v.findViewById(R.id.remove);
					editRemoveLay = (LinearLayout) v.findViewById(R.id.edit_remove);
					edit = v.findViewById(R.id.edit);

				}

				// A row shows as checked only when its id equals the selected address's id; the
				// default-address branch below can override this.
				mark.setImageResource(mSelectedAddress == null
						|| mSelectedAddress.getId() != address.getId() ? R.drawable.check_off
						: R.drawable.check_on);

				//disabled edit and remove buttons
				editRemoveLay.setVisibility(View.GONE);
				edit.setVisibility(View.GONE);

				// select the customer's default delivery address unless the user picked another one
				if (address.getDefaultDeliveryAddressFlag() & !newItemIsSelected) {
					// Remembered so that onItemClick can tell a tap on the default row apart from
					// a real change. With the default at position 2, tapping row 2 leaves
					// newItemIsSelected false.
					mDefaultSelectedPosition = position;
					mSelectedAddress = address;
					mark.setImageResource(R.drawable.check_on);
				}

				title.setText(address.getAddressLine1());
				subtitle.setText(String.format("%s, %s", address.getCity(),
						address.getPostalCode()));

				remove.setVisibility(View.GONE);

				return v;
			};
		};

		View root = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_delivery_address_chooser, null);

		ListView lv = (ListView) root.findViewById(R.id.list);
		lv.setAdapter(mAddressesAdapter);
		lv.setOnItemClickListener(this);

		root.findViewById(R.id.dlg_btn_close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cancel();
					}
				});

		mPhoneTxt = (EditText) root.findViewById(R.id.txt_phone);
		mAddNewAddress = root.findViewById(R.id.btn_add_new_address);

		// The phone field is filled from the cached customer; tapping it opens the profile screen,
		// and the REQUEST_CODE_PROFILE result refreshes it.
		mPhoneTxt.setText(customer.getPhone());

		mPhoneTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getActivity(), ProfileActivity.class);
				ActivityNav.applyAnimAndStartActivityForResult(
						DeliveryAddressChooserFragment.this, i, REQUEST_CODE_PROFILE,
						ActivityNav.AnimType.SlideFromBottomToTop);
			}
		});

		Button btnContinue = (Button) root.findViewById(R.id.btn_continue);
		// The button label comes straight from the creation arguments, so callers choose the
		// wording.
		btnContinue.setText(args.getString(KEY_CONTINUE_BTN_TEXT));
		btnContinue.setOnClickListener(this);

		// This is the same view as mAddNewAddress; its click goes to onClick, which disables it
		// until the add-address screen returns.
		Button select = (Button) root.findViewById(R.id.btn_add_new_address);
		select.setOnClickListener(this);

		// The take out button is wired only when the arguments ask for it, and even then it shows
		// only if the restaurant offers order type 1.
		if (args.getBoolean(KEY_DISPLAY_TAKE_OUT)) {
			Button takeOut = (Button) root
					.findViewById(R.id.btn_take_out);
			takeOut.setOnClickListener(this);
			takeOut.setVisibility(isTakeOutAvailable() ? View.VISIBLE : View.GONE);
		}

		// Window features have to be requested before setContentView is called, so these window
		// settings come before the content is attached.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		// A transparent window background leaves only the layout's own background visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setContentView(root);

		dialog.setOnCancelListener(this);

		return dialog;
	}

	@SuppressWarnings("deprecation")
	private boolean isTakeOutAvailable() {
		// order type 1 is take out
		return getBaseActivity().getOrderManager().getAvailableOrderTypes(
				getRestaurant()).contains(1);
	}

	/**
	 * Handles the results of the add-address and profile screens. In both cases mAddresses is
	 * refilled and the first entry becomes the selection; if the list is empty, the dialog
	 * cancels.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Re-enabled here because the add button was disabled when it launched the screen, which
		// blocks a second launch.
		if (mAddNewAddress != null)
			mAddNewAddress.setEnabled(true);

		CustomerServiceManager customerServiceManager = getBaseActivity().getCustomerManager();

		final Customer customer = customerServiceManager.getCustomer();


		switch (requestCode) {

			case REQUEST_CODE_ADD_ADDRESS:
				if (resultCode == Activity.RESULT_OK) {
					ResultOfSearch result = data.getParcelableExtra("EXTRA_RESULT_OF_SEARCH");
					List<Address> addressList = customer.getDeliveryAddresses();
					Address newAddress = result.getAddress();
					// The new address goes to the front of the customer's own list, which is
					// changed in place, and is flagged as the default before the customer is
					// saved.
					newAddress.setDefaultDeliveryAddressFlag(true);
					addressList.add(0,newAddress);
					//If there are more than one address set default flag to false
					if(addressList.size()>1) {
						// The new address keeps the flag; every other address has it cleared.
						for (Address address : addressList) {
							address.setDefaultDeliveryAddressFlag(address == newAddress);
						}
					}

					Utils.showProgressDialog(getContext());
					// The list shown is rebuilt from the customer returned by the update, not from
					// the local list changed above.
					customerServiceManager.updateCustomer(customer, new ResponseListener<Customer>() {
						@Override
						public void onResponseReceive(@NonNull RequestContext context, @NonNull Response<Customer> response) {
							Utils.hideProgressDialog(getContext());
							mAddresses.clear();
							mAddresses.addAll(response.getResult().getDeliveryAddresses());

							if(mAddresses.isEmpty()){
								mSelectedAddress = null;
								cancel();
							} else {
								mSelectedAddress = mAddresses.get(0);
							}
							mAddressesAdapter.notifyDataSetChanged();
						}
					});

				}

				break;

			case REQUEST_CODE_PROFILE:
				if (resultCode == Activity.RESULT_OK) {
					// The profile screen may have changed the phone number or the addresses, so
					// both are read again from the cached customer.
					mPhoneTxt.setText(customer.getPhone());

					mAddresses.clear();
					mAddresses.addAll(customer.getDeliveryAddresses());

					if(mAddresses.isEmpty()){
						mSelectedAddress = null;
						cancel();
					} else {
						mSelectedAddress = mAddresses.get(0);
					}
					mAddressesAdapter.notifyDataSetChanged();
				}
				break;
		}

	}

	/**
	 * On a fresh start the customer's addresses are copied into a new ArrayList, so clearing
	 * mAddresses does not touch the customer's list. On recreation, both the list and the
	 * selection come back from the saved state.
	 */
	@SuppressWarnings("deprecation")
	private void prepareModel(Bundle savedInstanceState) {

		if (savedInstanceState == null) {
			Customer customer = getBaseActivity().getCustomerManager()
					.getCustomer();

			mAddresses = new ArrayList<Address>(customer.getDeliveryAddresses());

			Bundle args = getArguments();
			if (args.containsKey(KEY_SELECTED_ADDRESS)) {
				mSelectedAddress = (Address) args
						.getParcelable(KEY_SELECTED_ADDRESS);
			} else if(mAddresses.isEmpty()){
				mSelectedAddress = null;
			} else {
				mSelectedAddress = mAddresses.get(0);
			}

		} else {
			mAddresses = savedInstanceState.getParcelableArrayList(KEY_ADDRESSES);
			mSelectedAddress = savedInstanceState
					.getParcelable(KEY_SELECTED_ADDRESS);
		}
	}

	@SuppressWarnings("deprecation")
	private Restaurant getRestaurant() {
		// Throws ClassCastException if the host activity is not a BaseRestaurantActivity.
		return ((BaseRestaurantActivity) getActivity()).getRestaurant();
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.btn_continue) {
			// The button stays disabled until the search reports data or a failure, so only one
			// search runs at a time.
			v.setEnabled(false);
			getRestaurants.run(new SearchAddressQuery(mSelectedAddress, false), new UseCase.Callback<List<Restaurant>>() {
				@Override
				public void onDataLoaded(List<Restaurant> entity) {
					v.setEnabled(true);
					// The empty string fills the restaurantId parameter; the match is made on the
					// current restaurant's id.
					findRestaurantInList("", mSelectedAddress, entity);
				}
				@Override
				public void onDataNotAvailable(@NotNull Failure failure) {
					v.setEnabled(true);
				}
			});
		} else if (id == R.id.btn_add_new_address) {
			mAddNewAddress.setEnabled(false);
			ActivityNav.gotoAddAddress(this, REQUEST_CODE_ADD_ADDRESS);
		} else if (id == R.id.btn_take_out) {
			// The dialog closes before take out is reported. If take out is no longer offered, a
			// toast is shown instead and no callback is made.
			dismiss();
			if (isTakeOutAvailable()) {
				Fragment targetFragment = getTargetFragment();

				if (targetFragment instanceof Callback) {

					((Callback) targetFragment).onTakeOut(this);
				} else {
					FragmentActivity activity = getActivity();

					if (activity instanceof Callback) {

						((Callback) activity).onTakeOut(this);
					}
				}
			} else {
				Toast toast = Toast.makeText(getActivity(), getString(
						R.string.label_no_menu_available_for, getString(R.string.label_take_out)),
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	/**
	 * Returns when getBaseActivity yields null; otherwise it stores the delivery address on the
	 * order, closes the dialog and reports onProceedToPayment with the selected address.
	 */
	private void proceedPayment(DeliveryAddress deliveryAddress) {
		BaseActivity activity = getBaseActivity();
		if (activity == null)
			return;

		activity.getOrderManager().setDeliveryAddress(deliveryAddress,
				getRestaurant());

		dismiss();
		Fragment targetFragment = getTargetFragment();

		if (targetFragment instanceof Callback) {

			((Callback) targetFragment).onProceedToPayment(this, mSelectedAddress);

		} else {
			FragmentActivity activity2 = getActivity();

			if (activity2 instanceof Callback) {

				((Callback) activity2).onProceedToPayment(this, mSelectedAddress);

			}
		}
	}

	/**
	 * Looks for the current restaurant by id in the search result. The delivery charge is the
	 * first delivery entry's charge: 2.50 gives 2.50, while -1.00 or an empty entry list gives
	 * 0.00.
	 */
	private void findRestaurantInList(String restaurantId, Address address, List<Restaurant> result) {
		final Restaurant restaurant = getRestaurant();
		for (Restaurant r : result) {
			if (r.getId() == (restaurant.getId())) {
				// set and update delivery address to customer
				final DeliveryAddress deliveryAddress = new DeliveryAddress();

				deliveryAddress.setAddress(address);
				deliveryAddress.setPostalCode(address.getPostalCode());

				deliveryAddress.setDeliveryCharge(r.getDeliveryAddresses()
						.size() > 0
						&& (r.getDeliveryAddresses().get(0).getDeliveryCharge() != -1.00
						) ? r.getDeliveryAddresses().get(0)
						.getDeliveryCharge() : 0.00);

				getBaseActivity().getOrderManager().setDeliveryAddress(deliveryAddress, getRestaurant());

				CustomerServiceManager customerServiceManager = getBaseActivity().getCustomerManager();

				if (customerServiceManager != null) {
					final Customer customer = customerServiceManager.getCustomer();
					//check whether the address already exists in customer profile, if not add and update
					boolean isAddressExists = false;
					List<Address> addresses = customer.getDeliveryAddresses();

					for (Address customerAddress : addresses) {
						if (Utils.equals(customerAddress.getAddressLine1(), address.getAddressLine1()) &&
								Utils.equals(customerAddress.getLatitude(), address.getLatitude()) &&
								Utils.equals(customerAddress.getLongitude(), address.getLongitude()) &&
								Utils.equals(customerAddress.getPostalCode(), address.getPostalCode())
								) {
							isAddressExists = true;
						}
					}

					//If the same address exists in customer profile then set default to just selected address
					//If the same address is not in the customer profile then insert this as default address
					boolean updateCustomer = false;

					if (isAddressExists) {
						//currently selected address
						int currentlySelected = addresses.indexOf(address);
						for(int i = 0 ; i < addresses.size() ; i++) {
							Address ad = addresses.get(i);
							if(currentlySelected == i) {
								if(!ad.getDefaultDeliveryAddressFlag()) {
									updateCustomer = true;
								}
								ad.setDefaultDeliveryAddressFlag(true);
							} else {
								ad.setDefaultDeliveryAddressFlag(false);
							}
						}

					} else {
						// An address not in the profile is added at the front as the default, and
						// the customer is always saved.
						address.setDefaultDeliveryAddressFlag(true);
						addresses.add(0, address);
						updateCustomer = true;
					}

					if(updateCustomer){
						//updating the new default address to customer
						Utils.showProgressDialog(getContext());
						customerServiceManager.updateCustomer(customer, new ResponseListener<Customer>() {
							@Override
							public void onResponseReceive(@NonNull RequestContext context, @NonNull Response<Customer> response) {
								Utils.hideProgressDialog(getContext());
								// Payment starts only after the update response arrives, while the
								// progress dialog blocks the screen.
								proceedPayment(deliveryAddress);
							}
						});
					} else {
						proceedPayment(deliveryAddress);
					}
				}

				return;
			}
		}

		// Restaurant does not deliver to this address!
		final DeliveryAddress deliveryAddress = new DeliveryAddress();

		deliveryAddress.setAddress(address);
		deliveryAddress.setPostalCode(address.getPostalCode());

		// No restaurant delivers here at all: only an alert is shown, and no callback is made.
		if (result.isEmpty() == true) {
			AlertFragment.newInstance(
					getRestaurant().getName()
							+ " "
							+ getString(R.string.dialog_restaurant_not_deliver_to_your_address_only))
					.show(getActivity().getSupportFragmentManager());

			return;
		}
		// The first restaurant in the result is the one offered as the alternative.
		final Restaurant restaurantDeliverable = result.get(0);

		// As in the matching branch above, a first charge of -1.00 becomes 0.00.
		deliveryAddress.setDeliveryCharge(restaurantDeliverable.getDeliveryAddresses().size() > 0 && restaurantDeliverable.getDeliveryAddresses().get(0).getDeliveryCharge() != -1.00 ? restaurantDeliverable.getDeliveryAddresses().get(0).getDeliveryCharge() : 0.00);


		// order type 1 is take out
		if(getBaseActivity().getOrderManager().getAvailableOrderTypes(getRestaurant()).contains(1)) {
			// Offers take out as the positive button. The alternative restaurant and delivery
			// address travel with the dialog, so onClick can switch the order to them on the
			// neutral button.
			AlertFragment.newInstance(
					getRestaurant().getName()
							+ " "
							+ getString(R.string.dialog_restaurant_does_not_deliver_to_your_address)
							+ " " + getRestaurant().getName())
					.setVerticalButtons(true)
					.setDisplayCloseIcon(true)
					.setPositiveButtonText(
							getString(R.string.btn_take_out))
					.setPositiveButtonBackground(R.drawable.alert_positive_button)
					.setParam(KEY_DELIVERY_ADDRESS, deliveryAddress)
					.setParam(KEY_RESTAURANT, restaurantDeliverable)
					.setTargetFragment(this)
					.show(getActivity(), FTAG_ANOTHER_RESTAURANT);
		} else {
			// Asks whether to order from the alternative restaurant instead; a yes arrives in
			// onPositiveChosen under FTAG_GET_DELIVERY.
			QuestionAlertFragment.newInstance(
					getRestaurant().getName()
							+ " "
							+ getString(R.string.dialog_restaurant_not_deliver_to_your_address)
							+ " " + getRestaurant().getName() + "?",
					getString(R.string.yes), getString(R.string.no_thanks)
			)
					.setDisplayCloseIcon(true)
					.setTargetFragment(this)
					.setParam(KEY_DELIVERY_ADDRESS, deliveryAddress)
					.setParam(KEY_RESTAURANT, restaurantDeliverable)
					.show(getActivity().getSupportFragmentManager(), FTAG_GET_DELIVERY
					);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		// prepareModel reads these two values back when the dialog is recreated.
		outState.putParcelableArrayList(KEY_ADDRESSES, mAddresses);
		outState.putParcelable(KEY_SELECTED_ADDRESS, mSelectedAddress);
	}

	/**
	 * Handles the buttons of the FTAG_ANOTHER_RESTAURANT alert: positive means take out, negative
	 * means cancel, and neutral moves the order to the alternative restaurant and address carried
	 * by the dialog. Any other tag reports a cancel. Nothing is done when no Callback is found.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(AlertFragment dialog, DialogInterface qDialog,
			int which) {
		Fragment targetFragment = getTargetFragment();

		Callback callback;

		if (targetFragment instanceof Callback) {

			callback = (Callback) targetFragment;
		} else {
			FragmentActivity activity = getActivity();

			if (activity instanceof Callback) {

				callback = ((Callback) activity);
			} else {
				return;
			}
		}
		if (FTAG_ANOTHER_RESTAURANT.equals(dialog.getTag())) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					callback.onTakeOut(this);
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					callback.onCancel(this);
					break;

				case DialogInterface.BUTTON_NEUTRAL:
					Restaurant restaurant = (Restaurant) dialog
							.getParcelableParam(KEY_RESTAURANT);
					DeliveryAddress deliveryAddress = (DeliveryAddress) dialog
							.getParcelableParam(KEY_DELIVERY_ADDRESS);

					getBaseActivity().getOrderManager().setDeliveryAddress(
							deliveryAddress, restaurant);

					callback.onDelivery(this, restaurant,
					deliveryAddress);
					break;
			}
		} else {
			callback.onCancel(this);
		}
	}

	/**
	 * A yes on the FTAG_GET_DELIVERY question stores the alternative restaurant's delivery address
	 * on the order and reports onDelivery; a yes under FTAG_UNREACHABLE_ADDRESS reports take out.
	 */
	@Override
	public void onPositiveChosen(QuestionAlertFragment dialog) {
		Fragment targetFragment = getTargetFragment();

		Callback callback;

		if (targetFragment instanceof Callback) {

			callback = (Callback) targetFragment;
		} else {
			FragmentActivity activity = getActivity();

			if (activity instanceof Callback) {

				callback = ((Callback) activity);
			} else {
				return;
			}
		}
		if (FTAG_UNREACHABLE_ADDRESS.equals(dialog.getTag())) {
			callback.onTakeOut(this);
		} else if (FTAG_GET_DELIVERY.equals(dialog.getTag())) {
			Restaurant restaurant = (Restaurant) dialog.getParcelableParam(KEY_RESTAURANT);
			DeliveryAddress deliveryAddress = (DeliveryAddress) dialog
					.getParcelableParam(KEY_DELIVERY_ADDRESS);

			getBaseActivity().getOrderManager().setDeliveryAddress(
					deliveryAddress, restaurant);

			callback.onDelivery(this, restaurant, deliveryAddress);
		}
	}

	/**
	 * Reports a cancel only for the FTAG_UNREACHABLE_ADDRESS tag; for any other tag nothing is
	 * reported.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCancel(QuestionAlertFragment dialog) {
		Fragment targetFragment = getTargetFragment();

		Callback callback;

		if (targetFragment instanceof Callback) {

			callback = (Callback) targetFragment;
		} else {
			FragmentActivity activity = getActivity();

			if (activity instanceof Callback) {

				callback = ((Callback) activity);
			} else {
				return;
			}
		}
		if (FTAG_UNREACHABLE_ADDRESS.equals(dialog.getTag())) {
			callback.onCancel(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mAddresses directly, because the adapter holds the same list.
		mSelectedAddress = mAddresses.get(position);

		mAddressesAdapter.notifyDataSetChanged();

		// Once set, this flag is never reset, so later redraws keep the user's choice instead of
		// the default-flagged address.
		if (mDefaultSelectedPosition != position) {
			newItemIsSelected = true;
		}
	}

	/**
	 * The system cancels the dialog on back or an outside touch; routing this through cancel()
	 * makes sure the Callback hears about it.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		cancel();
	}

	/**
	 * Reports onCancel, then dismisses. When onCreateDialog calls this, it does so before the
	 * dialog it returns is shown.
	 */
	@SuppressWarnings("deprecation")
	private void cancel() {
		Fragment targetFragment = getTargetFragment();

		if (targetFragment instanceof Callback) {

			((Callback) targetFragment).onCancel(this);
		} else {
			FragmentActivity activity = getActivity();

			if (activity instanceof Callback) {

				((Callback) activity).onCancel(this);
			}
		}

		dismiss();
	}


	@Override
	public String getTrackableName() {
		// A fixed name, no matter which path the user takes.
		return "ChooseDeliveryAddress";
	}
}
