/*
 * Inflates the tile detail layout and binds the MenuItem passed through newInstance together with
 * the shared DetailViewModel. It also wires the add and remove buttons to that view model's
 * quantity methods.
 */
package com.lorlalin.core.features.options.tile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import com.lorlalin.core.core.api.model.MenuItem
import com.lorlalin.core.databinding.FragmentDetailTileBinding
import com.lorlalin.core.old.activities.BaseActivity
import com.lorlalin.core.old.fragments.BaseFragment

/**
 * First page of the kiosk item dialog: the item's picture, name, description and ingredients,
 * with the quantity to order. The quantity lives in the activity's DetailViewModel.
 */
class DetailFragment : BaseFragment<BaseActivity>() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentDetailTileBinding.inflate(inflater, container, false)
        // Scoping to the activity gives every fragment of that activity the same DetailViewModel,
        // built by ViewModelFactory.
        val viewModel = ViewModelProviders.of(requireActivity(),
                ViewModelFactory.getInstance(requireActivity().application)).get(DetailViewModel::class.java)
        // This is null when the fragment was not created through newInstance, so the menuItem
        // binding is then null.
        binding.menuItem = arguments?.getParcelable(ARG_MENU_ITEM)
        binding.viewModel = viewModel
        // Using the view's lifecycle stops the LiveData bindings when this view is destroyed, even
        // if the fragment itself lives on.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.checkImageLay.setOnClickListener { viewModel.increaseQuantity() }
        binding.removeImageLay.setOnClickListener { viewModel.decreaseQuantity() }
        return binding.root
    }

    companion object {
        private const val ARG_MENU_ITEM = "arg_menu_item"

        /**
         * Use this instead of the constructor so the item is kept in the arguments Bundle and
         * survives fragment recreation.
         */
        fun newInstance(menuItem: MenuItem): DetailFragment = DetailFragment().apply {
            arguments = Bundle().apply { putParcelable(ARG_MENU_ITEM, menuItem) }
        }
    }
}
