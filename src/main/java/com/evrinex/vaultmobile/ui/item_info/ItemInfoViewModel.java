/*
 * Holds the state behind the item-info screen: the selected item revision, its properties,
 * sub-items, item set, bill of materials and favorite flag, each exposed as LiveData. openItem
 * stores the selected item and then starts every loader, so all helpers read the shared
 * selectedItem field and expect it to be set first. Network and database work runs through RxJava,
 * with each subscription handed to addDisposable and results or errors routed to LiveData or the
 * message sink. Inner classes group lifecycle state changes, favorites and change-order hierarchy,
 * and share the outer connection, settings and loading flag.
 */
package com.evrinex.vaultmobile.ui.item_info;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.core.Analytics;
import app.core.FileIntentLauncher;
import app.core.MessageSink;
import app.core.Settings;
import app.docmodel.FileInfo;
import app.docmodel.ItemCollection;
import app.docmodel.ItemRef;
import app.docmodel.ItemRevision;
import app.docmodel.ItemType;
import app.docmodel.ObjectClass;
import app.docmodel.ObjectType;
import app.docmodel.PropertyValue;
import app.docmodel.Tag;
import static analytics.Analytics.getInstance;
import app.session.ConnectionManager;
import app.ui.BaseViewModel;
import app.ui.ItemCell;
import app.ui.Paginator;
import app.ui.PropertyRow;

import points.PointRef;
import points.PointRepository;

import com.evrinex.vaultmobile.R;
import com.evrinex.vaultmobile.ui.settings.PropertySorter;

import io.reactivex.schedulers.Schedulers;

import repository.RepositoryProvider;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemInfoViewModel extends BaseViewModel {

    /**
     * Raw property values feed the mandatory card; the sorted, filtered PropertyRow list feeds the
     * user and system cards.
     */
    private final MutableLiveData<ItemCell>             itemData = new MutableLiveData<>();
    /**
     * Holds every property definition of the connection, not just the mandatory ones; the fragment
     * picks its mandatory names from this list.
     */
    private final MutableLiveData<List<ItemType>>       mandatoryProperties = new MutableLiveData<>();
    private final MutableLiveData<List<PropertyValue>>  propertyList = new MutableLiveData<>();
    private final MutableLiveData<List<PropertyRow>>    userPropertyList = new MutableLiveData<>();

    private final ConnectionManager     connectionManager;
    private final MessageSink           messageSink;
    private final FileIntentLauncher    fileIntentLauncher;
    private final Settings              settings;
    private final Analytics             analytics;

    public final Paginator              repository;
    public final FavoriteToggler        favorites;
    public final ItemSubItemsHolder     subItems = new ItemSubItemsHolder();
    public final LifecycleStateChanger  lifecycleState = new LifecycleStateChanger();
    public final ItemDetailsHolder      details = new ItemDetailsHolder();
    public final ItemLinksHolder        links = new ItemLinksHolder();
    public final ItemHierarchyLoader    hierarchy = new ItemHierarchyLoader();

    /**
     * Stays null until a value for the ControlledByChangeOrder definition has been read; the
     * boolean getters treat null as false.
     */
    private Boolean controlledByChangeOrder;
    private ItemRevision selectedItem;

    public ItemInfoViewModel(ConnectionManager connectionManager, RepositoryProvider db, MessageSink messageSink, FileIntentLauncher fileIntentLauncher, Settings settings, Analytics analytics) {
        this.connectionManager = connectionManager;
        this.messageSink = messageSink;
        this.fileIntentLauncher = fileIntentLauncher;
        this.settings = settings;
        this.analytics = analytics;

        repository = new Paginator(connectionManager);
        favorites = new FavoriteToggler(db.getPointRepository());
    }

    /**
     * The unused Disposable parameter fits doOnSubscribe, which passes the subscription to its
     * callback.
     */
    private void onLoadStarted(Disposable d){
        setLoading(true);
    }

    private void onLoadFinished(){
        setLoading(false);
    }

    private void onDeleteSuccess(){
        // Broadcasts the deleted revision so other screens can react before the user sees the
        // toast.
        getInstance().itemEvents.deleted.post(selectedItem);
        messageSink.showMessage(R.string.toast_itemSuccessDelete);
    }

    private void onDeleteError(Throwable t){
        messageSink.showError(t);
    }

    private void onPropertiesLoadStarted(Disposable d){
        setLoading(true);
    }

    private void onPropertiesLoadFinished(){
        setLoading(false);
    }

    /**
     * propertyList is published first so the mandatory card updates even if the later steps return
     * early. The change-order flag is read before the image and filter check, so it is set even
     * when that property is hidden from the list.
     */
    private void applyItemProperties(Collection<ItemType> propertyTypes, List<PropertyValue> propertyValues){
        propertyList.setValue(propertyValues);

        Map<String, ItemType> propDefIdToItemType = new HashMap<>();
        String controlledByChangeOrderStringId = "";
        for (ItemType itemType: propertyTypes){
            propDefIdToItemType.put(itemType.id, itemType);

            if (itemType.sysName.equals("ControlledByChangeOrder")){
                controlledByChangeOrderStringId = itemType.id;
            }
        }

        List<PropertyRow> userProperties = new ArrayList<>();
        for (int i = 0; i < propertyValues.size(); i++) {
            PropertyValue property = propertyValues.get(i);

            // If the property value is controlledByChangeOrder, remember it in controlledByChangeOrder
            if (property.propDefId.equals(controlledByChangeOrderStringId)) {
                controlledByChangeOrder = Boolean.parseBoolean(property.value);
            }

            // Skip image properties and properties hidden by the property filter
            if (property.valType.equals("Image") || !settings.ecoFilter.isAllowed(property.propDefId))
                continue;

            ItemType itemType = propDefIdToItemType.get(property.propDefId);
            userProperties.add(new PropertyRow(property, itemType));
        }

        // The filter's committed state sets the sort priority; rows are sorted in place before
        // being published.
        app.props.ItemPropEntity priority = settings.ecoFilter.commitState();

        PropertySorter.sortItemList(priority, userProperties);
        userPropertyList.setValue(userProperties);
    }

    /**
     * The cell is derived once here; observers of itemData see the new item before any loader
     * result arrives.
     */
    private void setItem(ItemRevision item){
        selectedItem = item;
        ItemCell cell = repository.toCell(selectedItem);
        itemData.setValue(cell);
    }

    public ItemRevision getItem(){
        return selectedItem;
    }

    public LiveData<ItemCell> getItemLiveData(){
        return itemData;
    }

    public LiveData<List<ItemType>> getMandatoryPropertiesLiveData() {
        return mandatoryProperties;
    }

    public LiveData<List<PropertyValue>> getPropertiesLiveData(){
        return propertyList;
    }

    public LiveData<List<PropertyRow>> getUserPropertiesLiveData() {
        return userPropertyList;
    }

    public boolean isControlledByChangeOrder() {
        return Boolean.TRUE.equals(controlledByChangeOrder);
    }

    public boolean isOffline(){
        return connectionManager.getConnection().isOffline();
    }

    /**
     * Read-only only when offline; workgroup mode does not count here.
     */
    public boolean isReadOnly(){
        return isOffline();
    }

    /** Change orders are not served in workgroup mode, so nothing can be added to one. */
    public boolean isAddToChangeOrderBlocked(){
        return hasCheckoutState();
    }

    public boolean hasChangeOrder(){
        return Boolean.TRUE.equals(controlledByChangeOrder);
    }

    public boolean hasCheckoutState(){
        return connectionManager.getConnection().workgroupMode.isWorkgroup();
    }

    /**
     * setItem must come first, because every loader below and checkFavorite read selectedItem.
     * Each loader publishes its own LiveData independently, so results may arrive in any order.
     */
    public void openItem(ItemRevision item) {
        setItem(item);
        subItems.loadSubItems(item);
        details.loadDetails(item);
        links.loadLinks(item);
        favorites.checkFavorite();

        loadItemProperties();

        analytics.trackEventWithProps(R.string.mixpanel_waypoint_item_open, new HashMap<String, Object>() {{
            put("from","list");
        }});

    }

    /**
     * Uses the current selectedItem; the loading flag is set on subscribe and cleared on success
     * or error alike.
     */
    public void deleteItem(){
        addDisposable(
                connectionManager.getConnection().itemApi.deleteItem(selectedItem)
                        .doOnSubscribe(this::onLoadStarted)
                        .doFinally(this::onLoadFinished)
                        .subscribe(this::onDeleteSuccess, this::onDeleteError)
        );
    }

    /**
     * The definitions are published before the query starts, so the properties fragment finds them
     * when the values arrive. The same collection is passed on to applyItemProperties to build its
     * id map.
     */
    public void loadItemProperties() {
        Collection<ItemType> propertyTypes = connectionManager.getConnection().definitions.propertiesByKey.values();
        mandatoryProperties.setValue(new ArrayList<>(propertyTypes));

        addDisposable(
                connectionManager.getConnection()
                        .queryPropertiesFor(
                                ObjectType.ITEM,
                                Collections.singletonList(selectedItem),
                                propertyTypes)
                        .doOnSubscribe(this::onPropertiesLoadStarted)
                        .doFinally(this::onPropertiesLoadFinished)
                        .subscribe((value) -> applyItemProperties(propertyTypes, value), messageSink::showError)
        );
    }

    /**
     * Both the item number and the vault name are URL-encoded as UTF-8; for example an item number
     * "A B/1" becomes "A+B%2F1" in the query string. The link is built only from the connection's
     * server URL and these values.
     */
    public void sendItemLink(){
        try {
            String escapedObjectId = URLEncoder.encode(selectedItem.itemNumber, "utf-8");

            String link = connectionManager.getConnection().serverUrl + "/AutodeskDM/Services/EntityDataCommandRequest.aspx?Vault="
                    + URLEncoder.encode(connectionManager.getConnection().vaultName,"utf-8")
                    + "&ObjectId=" + escapedObjectId
                    + "&ObjectType=ItemRevision&Command=Select";

            analytics.trackEventWithProps(R.string.mixpanel_waypoint_entity_sendLink, new HashMap<String, Object>() {{
                put("type", "item");
            }});

            fileIntentLauncher.shareLink(link, connectionManager.getConnection().vaultName);
        } catch (UnsupportedEncodingException ex) {
            messageSink.showMessage(R.string.toast_itemUnableSendLink);
        }
    }

    /**
     * Loads the item's details as a file list with thumbnails set by the view options, and
     * publishes them; errors go to the message sink and leave the last value in place.
     */
    public class ItemSubItemsHolder {
        private final MutableLiveData<List<FileInfo>> subItemsLiveData = new MutableLiveData<>();

        private void loadSubItems(ItemRevision item){
            Disposable d = connectionManager.getConnection()
                    .thumbnailEnricher
                    .enrichFileListAsync(
                            connectionManager.getConnection().itemApi.getItemDetails(item.itemId),
                            settings.viewOptions.getThumbnails()
                    )
                    .subscribe(
                            subItemsLiveData::setValue,
                            messageSink::showError
                    );
            addDisposable(d);
        }

        public LiveData<List<FileInfo>> getSubItems(){
            return subItemsLiveData;
        }
    }

    /**
     * Calls must follow the dialog flow: getStateNames loads the next states for the selected
     * item, selectState takes the chosen position in that same list, and applyStateChange submits
     * it. A position outside the list throws from availableStates.get.
     */
    public class LifecycleStateChanger {

        private List<ObjectClass> availableStates;
        private ObjectClass selectedState;

        private Single<ItemRevision> changeStateRequest(ItemRevision item){
            return connectionManager.getConnection().thumbnailEnricher
                    .enrichItemIfNeeded(
                            item,
                            settings.viewOptions.getThumbnails()
                    );
        }

        private void onStateChanged(ItemRevision item){
            analytics.trackEventWithProps(R.string.mixpanel_waypoint_item_stateChange,
                    new HashMap<String, Object>() {{
            // Reads selectedState when the change succeeds, so a selection made while the request
            // runs would be reported instead.
            put("toState", selectedState.dispName);
            }});
            // Reopening reloads every part of the screen from the revision the request returned.
            openItem(item);
        }

        private void onStateChangeError(Throwable e){
            messageSink.showMessageWithError(R.string.toast_failedChangeState, e);
        }

        private void loadAvailableStates(ItemRevision item){
            availableStates = connectionManager.getConnection().definitions.findNextStatesForItem(item);
        }

        public List<String> getStateNames(){
            loadAvailableStates(selectedItem);
            List<String> names =  new ArrayList<>();
            for (ObjectClass state: availableStates)
                names.add(state.dispName);

            return names;
        }

        public void selectState(int position){
            if (availableStates == null || availableStates.isEmpty())
                return;

            selectedState = availableStates.get(position);
        }

        public void applyStateChange(){
            if (selectedState == null)
                return;

            // Nothing is sent if the item has no lifecycle or already sits in the selected state.
            if (selectedItem.lifecycle == null || selectedItem.lifecycle.stateId.equals(selectedState.id))
                return;

            Disposable d = connectionManager.getConnection()
                    .itemApi
                    .getItemByName(
                            selectedItem.masterId,
                            selectedState.id,
                            selectedState.dispName
                    )
                    .flatMap(this::changeStateRequest)
                    .subscribe(
                            this::onStateChanged,
                            this::onStateChangeError
                    );
            addDisposable(d);
        }
    }

    /**
     * Loads the item set for the item's id, with thumbnails per the view options, into
     * detailsLiveData.
     */
    public class ItemDetailsHolder {
        private final MutableLiveData<ItemCollection> detailsLiveData = new MutableLiveData<>();

        private void loadDetails(ItemRevision itemRevision){
            Disposable d = connectionManager.getConnection()
                    .thumbnailEnricher
                    .enrichItemSetAsync(
                            connectionManager.getConnection().itemApi.getItemSetByNumber(itemRevision.itemId),
                            settings.viewOptions.getThumbnails()
                    )
                    .subscribe(
                            detailsLiveData::setValue,
                            messageSink::showError
                    );

            addDisposable(d);
        }

        public LiveData<ItemCollection> getDetails(){
            return detailsLiveData;
        }
    }

    /**
     * Loads the bill of materials for the item, with thumbnails per the view options, into
     * linksLiveData.
     */
    public class ItemLinksHolder {
        private final MutableLiveData<List<ItemRevision>> linksLiveData = new MutableLiveData<>();

        private void loadLinks(ItemRevision item){
            Disposable d = connectionManager.getConnection()
                    .thumbnailEnricher
                    .enrichItemListsAsync(
                            connectionManager.getConnection().itemApi.getItemBomOf(item),
                            settings.viewOptions.getThumbnails()
                    )
                    .subscribe(
                            linksLiveData::setValue,
                            messageSink::showError
                    );
            addDisposable(d);
        }

        public LiveData<List<ItemRevision>> getLinks(){
            return linksLiveData;
        }
    }

    public class ItemHierarchyLoader {

        private void onHierarchyLoadStarted(Disposable disposable) {
            setLoading(true);
        }

        private void onHierarchyLoadFinished() {
            setLoading(false);
        }

        /**
         * Opens the entity of the first entry whose itemId equals the selected revision id; with
         * no match nothing happens and no message is shown.
         */
        private void openParentItem(List<ItemRef> parentItems) {
            for (ItemRef parentItem : parentItems) {
                // Open the entity of the entry that matches the current item
                if (selectedItem.revisionId.equals(parentItem.itemId)) {
                    getInstance()
                            .openEntity(parentItem.entity, "ItemInfoFragment");
                    break;
                }
            }
        }

        /**
         * Looks up change-order items by the item's master id, so all revisions of the item share
         * one result.
         */
        public void loadHierarchy(){
            if (selectedItem == null)
                return;

            Disposable disposable = connectionManager.getConnection()
                    .changeOrderApi
                    .getChangeOrderItemsByItemMasterId(selectedItem.masterId)
                    .doOnSubscribe(this::onHierarchyLoadStarted)
                    .doFinally(this::onHierarchyLoadFinished)
                    .subscribe(this::openParentItem, messageSink::showError);

            addDisposable(disposable);
        }
    }

    /**
     * Adds, removes and checks the selected item in the local favorites repository, reporting the
     * outcome through the message sink and favoriteState.
     */
    public class FavoriteToggler {

        private final PointRepository favoritesRepository;
        private final MutableLiveData<Boolean> favoriteState = new MutableLiveData<>();

        public FavoriteToggler(PointRepository favoritesRepository) {
            this.favoritesRepository = favoritesRepository;
        }

        /**
         * The favorite carries the connection's cache key, and a tag only when the item has a
         * category whose descriptor is known.
         */
        private PointRef buildFavorite(){
            PointRef favorite = new PointRef(selectedItem);
            favorite.setCacheKey(connectionManager.getConnection().cacheKey);
            if (selectedItem.category != null) {
                Tag tag = connectionManager.getConnection().definitions.descriptorsByPath.get(selectedItem.category.categoryId);
                if (tag != null)
                    favorite.setTag(tag);
            }

            return favorite;
        }

        /**
         * Rechecks the repository so favoriteState follows the stored row rather than being set
         * directly.
         */
        private void onAddSuccess(Long savedFavorite){
            checkFavorite();
            messageSink.showMessage(R.string.toast_itemSuccessAddToFav);
        }

        private void onAddError(Throwable t){
            messageSink.showMessage(R.string.toast_itemUnableAddToFav);
        }

        private void onFavoriteChecked(List<PointRef> list){
            boolean isFavorite = list != null && !list.isEmpty();
            // postValue is needed because checkFavorite does not switch back to the main thread,
            // so this runs on an io thread.
            favoriteState.postValue(isFavorite);
        }

        private void onRemoveSuccess(){
            checkFavorite();
            messageSink.showMessage(R.string.toast_itemSuccessDeleteFromFav);
        }

        private void onRemoveError(Throwable t){
            messageSink.showMessage(R.string.toast_itemUnableDeleteFromFav);
        }

        /**
         * Only the first match is deleted; an empty result reports a failure without touching the
         * repository.
         */
        private void removeFavorite(List<PointRef> list){
            if (list == null || list.isEmpty()){
                messageSink.showMessage(R.string.toast_itemUnableDeleteFromFav);
                return;
            }

            Disposable d = favoritesRepository.delete(list.get(0))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onRemoveSuccess, this::onRemoveError);

            addDisposable(d);
        }

        private void onRemoveFailure(Throwable e) {
            messageSink.showMessage(R.string.toast_itemUnableDeleteFromFav);
        }

        public void addToFavorites(){
            PointRef favorite = buildFavorite();
            Disposable d = favoritesRepository.insert(favorite)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            this::onAddSuccess,
                            this::onAddError
                    );
            addDisposable(d);
        }

        /**
         * Any stored entry for this cache key and item id counts as a favorite.
         */
        public void checkFavorite(){
            Disposable d = favoritesRepository.find(connectionManager.getConnection().cacheKey, selectedItem.itemId)
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            this::onFavoriteChecked
                    );
            addDisposable(d);
        }

        /**
         * Finds the stored entry first, because the delete needs the stored PointRef rather than a
         * freshly built one.
         */
        public void removeFromFavorites(){
            Disposable d = favoritesRepository.find(connectionManager.getConnection().cacheKey, selectedItem.itemId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            this::removeFavorite,
                            this::onRemoveFailure
                    );
            addDisposable(d);
        }

        public LiveData<Boolean> isFavorite(){
            return favoriteState;
        }
    }
}
