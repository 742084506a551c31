/*
 * setRequestData feeds the request LiveData, which item switch-maps through load. load takes its
 * tree from one of three sources: an ordered item looked up by getOrderedItem, details carried in
 * the request, or the repository's full detail. Each of these may wait for the restaurant first.
 * Every successful load records menuItem and starts quantity from the tree's root. The plus and
 * minus handlers change both the root node and quantity. The done and cancel handlers send
 * commands through returnSelectionCommand. onItemValidated walks the tree's Price and Group nodes
 * recursively to build the OrderMenuItem it sends back as a ReturnViewCommand.
 */
package com.lorlalin.core.features.options.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.lorlalin.core.core.api.model.MenuItemDetails
import com.lorlalin.core.core.api.model.MenuItemOption
import com.lorlalin.core.core.api.model.OrderMenuItem
import com.lorlalin.core.core.api.model.Restaurant
import com.lorlalin.core.core.exception.Failure
import com.lorlalin.core.core.interactor.extended.Result
import com.lorlalin.core.features.SingleLiveEvent
import com.lorlalin.core.features.data.ItemNode
import com.lorlalin.core.features.data.ItemSelectionFailure
import com.lorlalin.core.features.data.Level
import com.lorlalin.core.features.data.MenuDataSource
import com.lorlalin.core.features.data.mappers.MenuItemFullMapper
import com.lorlalin.core.features.data.mappers.toNode
import com.lorlalin.core.features.data.vo.Resource
import com.lorlalin.core.features.data.vo.Status

/**
 * The choices of one menu item shown as a list: loads the item (given, by its ids, or from an
 * ordered item being changed) as a choice tree, keeps its quantity, and turns a validated tree
 * into the order item to add.
 */
class ItemDetailsAsListViewModel(
        private val menuRepository: MenuDataSource,
        private val getOrderedItem: GetOrderedItem
) : ViewModel() {

    /**
     * Drives item through switchMap, so each new request replaces the load in progress.
     */
    private val request = MutableLiveData<Request>()
    private val _quantity = MutableLiveData<Int>()
    private var orderedItem: OrderMenuItem? = null
    /**
     * -1 means no menu; it is taken from each request and copied onto the order item only when
     * positive.
     */
    private var menuId = -1

    val quantity: LiveData<Int> = _quantity
    val returnSelectionCommand = SingleLiveEvent<ViewCommand>()
    val failure = SingleLiveEvent<Failure>()

    /**
     * The loaded item; null until it has loaded.
     */
    var menuItem: MenuItemDetails? = null
        private set

    val item: LiveData<Resource<ItemNode>> = Transformations.switchMap(request) { load(it) }

    fun setRequestData(request: Request) {
        // An equal request is ignored, so sending it again keeps the current tree and its
        // selections instead of reloading.
        if (this.request.value != request) {
            this.request.value = request
        }
    }

    private fun load(request: Request): LiveData<Resource<ItemNode>> {
        menuId = request.menuId
        // A non-empty orderMenuItem means an existing order item is being changed. Its lookup
        // returns a Result at once, and any Result other than Success or Error shows as loading.
        if (request.orderMenuItem.isNotEmpty()) {
            return when (val result = getOrderedItem(request.orderMenuItem)) {
                is Result.Success -> loadOrdered(request, result.data)
                is Result.Error -> MutableLiveData(Resource.error(result.exception.message, null))
                else -> MutableLiveData(Resource.loading(null))
            }
        }
        val details = request.menuItemDetails
        if (details != null) {
            // Details passed in need no repository call, only the restaurant.
            return withRestaurant(request.restaurantId) { restaurant -> loaded(details, details.toNode(restaurant)) }
        }
        return withRestaurant(request.restaurantId) { restaurant ->
            Transformations.map(menuRepository.getMenuItemFullDetailWithAvailability(
                    request.restaurantId, request.menuId, request.menuItemId)) { resource ->
                val data = resource.data
                // Loading and error states pass through with no data but keep their status and
                // message.
                if (resource.status == Status.SUCCESS && data != null) {
                    loadedResource(data, data.toNode(restaurant))
                } else {
                    Resource(resource.status, null, resource.message)
                }
            }
        }
    }

    private fun loadOrdered(request: Request, ordered: OrderMenuItem): LiveData<Resource<ItemNode>> {
        orderedItem = ordered
        // Details come from the request first, otherwise from the ordered item's own menu item
        // through MenuItemFullMapper. With neither, an error resource is returned.
        val details = request.menuItemDetails
                ?: ordered.menuItem?.let { MenuItemFullMapper().toOldMenuItem(it) }
                ?: return MutableLiveData(Resource.error("No menu item for the ordered item", null))
        val node = ordered.nodePresentation
        // A tree stored on the ordered item by onItemValidated is reused as it is, keeping its
        // selections; otherwise a tree is rebuilt from the order.
        if (node != null) {
            return loaded(details, node)
        }
        return withRestaurant(request.restaurantId) { restaurant -> loaded(details, toNode(details, ordered, restaurant)) }
    }

    /**
     * Runs block with the restaurant once it has loaded (for its calorie setting), or with none
     * when no restaurant is given or it cannot load.
     */
    private fun withRestaurant(restaurantId: Int, block: (Restaurant?) -> LiveData<Resource<ItemNode>>): LiveData<Resource<ItemNode>> {
        // An id of 0 or below means no restaurant, so block runs at once.
        if (restaurantId <= 0) {
            return block(null)
        }
        return Transformations.switchMap(menuRepository.getRestaurant(restaurantId)) { resource ->
            if (resource?.status == Status.LOADING) {
                MutableLiveData(Resource.loading(null))
            } else {
                block(resource?.data)
            }
        }
    }

    private fun loaded(details: MenuItemDetails, node: ItemNode): LiveData<Resource<ItemNode>> =
            MutableLiveData(loadedResource(details, node))

    private fun loadedResource(details: MenuItemDetails, node: ItemNode): Resource<ItemNode> {
        menuItem = details
        // Starts at the root's selected quantity but at least 1, so a fresh tree with 0 selected
        // shows 1.
        _quantity.value = Math.max(node.value.quantitySelected, 1)
        return Resource.success(node)
    }

    fun onPlusClicked() {
        val node = item.value?.data ?: return
        val next = (quantity.value ?: 1) + 1
        // A maxQuantity of 0 or less means no upper limit. For example, with a max of 3 and a
        // quantity of 3, plus does nothing.
        if (node.value.maxQuantity <= 0 || next <= node.value.maxQuantity) {
            // The node is updated too, because onItemValidated reads the quantity from the tree
            // and not from quantity.
            node.value.quantitySelected = next
            _quantity.value = next
        }
    }

    fun onMinusClicked() {
        val node = item.value?.data ?: return
        val next = (quantity.value ?: 1) - 1
        // From 1, minus does nothing, so the quantity never drops below 1.
        if (next >= 1) {
            node.value.quantitySelected = next
            _quantity.value = next
        }
    }

    fun onDoneClicked() {
        returnSelectionCommand.value = ViewCommand.ValidateViewCommand
    }

    fun onCancelClicked() {
        returnSelectionCommand.value = ViewCommand.CancelViewCommand
    }

    /**
     * Builds the order item from the chosen size and options (options per unit, then scaled by
     * the item's quantity); a changed ordered item keeps its identity.
     */
    fun onItemValidated(itemNode: ItemNode) {
        // Nothing is built before an item has loaded.
        val menuItem = menuItem ?: return
        val sizes = itemNode.children.firstOrNull { it.value.level == Level.Price }
        // A selected size wins; with none selected, a lone size is taken. For example, two prices
        // with none picked give NoPriceLevel, while a single price needs no pick. Items without a
        // Price node skip this check.
        val sizeNode = sizes?.children?.let { prices -> prices.firstOrNull { it.value.quantitySelected > 0 } ?: prices.singleOrNull() }
        if (sizes != null && sizeNode == null) {
            failure.value = ItemSelectionFailure.NoPriceLevel
            return
        }
        val orderItem = OrderMenuItem(menuItem, 1)
        val price = menuItem.prices?.firstOrNull { it.id == sizeNode?.value?.id }
        if (price != null) {
            orderItem.price = price
        }
        if (menuId > 0) {
            orderItem.menuId = menuId
        }
        orderItem.specialInstructions = itemNode.value.specialInstructions
        orderedItem?.let { orderItem.externalId = it.externalId }
        // Option groups sit either directly under the item or under the chosen size, so both lists
        // are gathered.
        val groupNodes = itemNode.children.filter { it.value.level == Level.Group } +
                (sizeNode?.children?.filter { it.value.level == Level.Group } ?: emptyList())
        // Their definitions likewise come from the item's options plus those of the chosen price.
        addOptions(orderItem, (menuItem.options ?: emptyList()) + (price?.options ?: emptyList()), groupNodes)
        orderItem.setOrderItemQuantity(Math.max(itemNode.value.quantitySelected, 1))
        // Storing the tree lets loadOrdered restore these exact selections when this order item is
        // changed later.
        orderItem.nodePresentation = itemNode
        returnSelectionCommand.value = ViewCommand.ReturnViewCommand(orderItem)
    }

    private fun addOptions(parent: OrderMenuItem, groups: List<MenuItemOption>, groupNodes: List<ItemNode>) {
        groupNodes.forEach { groupNode ->
            val group = groups.firstOrNull { it.id == groupNode.value.id } ?: return@forEach
            groupNode.children.filter { it.value.quantitySelected > 0 }.forEach { optionNode ->
                val option = group.items?.firstOrNull { it.id == optionNode.value.id }
                if (option != null) {
                    val orderOption = OrderMenuItem(option, 1)
                    // An option's nested groups come from its own options plus those of its first
                    // price only.
                    val nestedGroups = (option.options ?: emptyList()) +
                            (option.prices?.firstOrNull()?.options ?: emptyList())
                    // The recursion fills the option's sub-options before the option is attached
                    // to its parent.
                    addOptions(orderOption, nestedGroups, optionNode.children.filter { it.value.level == Level.Group })
                    parent.addOption(group, orderOption)
                    // Each option's quantity is its node's selected count; for example, a node
                    // selected twice gives 2.
                    orderOption.setOrderItemQuantity(optionNode.value.quantitySelected)
                }
            }
        }
    }
}
