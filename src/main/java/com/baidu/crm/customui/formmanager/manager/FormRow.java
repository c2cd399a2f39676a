/*
 * Holds one row of a dynamic form. The row keeps its component type, texts, flags, rules and
 * listeners, plus its current values as two lists of maps: one for saving and one for showing.
 * setSaveAndDisplayMapValue is the only method here that replaces both lists. It filters the save
 * maps by the save rule and then, once the row's layout has built its view, rebinds the layout and
 * fires the clear listener and then the change listener. Readers get results of
 * FormDataCopyUtils.deepCopy, joined display strings, or JSON arrays built from the save maps.
 * Layout and validators must be Serializable, and their setters throw FormCopyException otherwise.
 */
package com.baidu.crm.customui.formmanager.manager;

import com.baidu.ailegal.FormBusinessProductListener;
import com.baidu.ailegal.FormCopyException;
import com.baidu.ailegal.FormDataCopyUtils;
import com.baidu.ailegal.FormItemProvider;
import com.baidu.ailegal.FormUiToastListener;
import com.baidu.ailegal.LayoutProviderStyle;
import com.baidu.ailegal.NextFormPageCache;
import com.baidu.ailegal.RowPlaceInfo;
import com.baidu.ailegal.SuggestViewStructure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, and the setters for layout and validators, plus setSaveAndDisplayMapValue for save
 * values, check that what they are given is Serializable too.
 */
public class FormRow implements Serializable {
    /**
     * Save-map key whose value is a nested form: getRowSaveData and getRowCacheData treat it as
     * the whole JSON object for that map rather than as one field.
     */
    public static final String KEY_MAP_FORM = "form";
    private ComponentType componentType;//当前组件类型
    private String rowKey;//控件的标识
    private String label;//控件的标签文字
    private String hint;//控件的提示文字
    private float order;//控件的排序值
    private int rowId;//行 id
    private boolean enabled;//是否启用
    private boolean visible;//是否显示
    private boolean mIsEssential;//是否是必须
    /**
     * Called with getEffectedTags() after each data reset, but only once the layout view exists;
     * the tags are null unless setEffectedTags was called.
     */
    private ClearValueListener mClearAppointRowValueListener;//清除指定Row的回调
    /**
     * Fired right after the clear listener, under the same condition.
     */
    private RowValueChangeListener mRowValueChangeListener;//值改变的回调监听
    private String mRequestUrl;//发起网络请求的地址
    private String mParamNames;//参数名称
    private Object result;//返回数据
    private String mStyle;//样式
    /**
     * 联想界面的规则
     */
    private String mSuggestUiRule;
    /**
     * 界面组合展示规则的 key
     */
    private List<String> mDisplayRule;
    /**
     * 数据保存规则的 key
     */
    private List<String> mSaveRule;
    /**
     * 页面结构，比如 list、form
     */
    private SuggestViewStructure mSuggestViewStructure;
    private LayoutProviderStyle mLayoutProviderStyle;
    /**
     * Source of the JSON text that getRowCacheData uses in place of a form entry; when null, form
     * entries add nothing to the cached object.
     */
    private NextFormPageCache cacheNextFormPageValue;

    private FormBusinessProductListener mFormBusinessProductListener;

    private FormUiToastListener mFormUiToastListener;

    private String constraint;//控件内容的条件约束

    private String constraintFailedToast;//控件内容的条件约束失败的提示

    /**
     * Every element is checked for Serializable in setRowValidators; the list itself may be null.
     */
    private List<RowValidator> mRowValidators;//行校验器

    /**
     * 联想关键字
     */
    private String mSearchHint;
    /**
     * 联想关键字的参考数据集合
     */
    private List<Object> mSelectReferenceModels;
    /**
     * 输入框的相关参数
     */
    private String mTipValue;
    /**
     * 控制界面的事件类型
     */
    private EventListenerType mEventListenerType;
    /**
     * 受影响的 tag，数据改变后交给清除回调
     */
    private List<String> mEffectedTags;
    /**
     * 添加项的目标 tag，用于对应 tag 组件进行更新操作
     */
    private String addItemTargetTag;
    private String mPrefix;
    private String mSuffix;
    /**
     * Replaced, not merged, by setSaveAndDisplayMapValue; null or empty input becomes a new empty
     * list there, so that call never leaves it null.
     */
    private List<Map<String,Object>> nativeSaveList = new ArrayList<>();//存储的数据
    /**
     * Stored as given, with no display-rule filtering in this class.
     */
    private List<Map<String,Object>> nativeDisplayList = new ArrayList<>();//展示的数据
    /**
     * Forwarded to the layout each time it is set.
     */
    private RowPlaceInfo mRowPlaceInfo;//Row的位置信息
    /**
     * {@link #getRowSaveDisplayData()} 中展示数据的 key
     */
    public static final String TEMP_DISPLAY_KEY = "DISPLAY";
    /**
     * {@link #getRowSaveDisplayData()} 中保存数据的 key
     */
    public static final String TEMP_SAVE_KEY = "SAVE";
    //当前行的布局
    private FormItemProvider layout;

    public enum EventListenerType {
        /**
         * 界面切换
         */
        CHANGE_REFRESH,
        /**
         * 添加行
         */
        ADD_ITEM_ROW
    }
    /**
     * 组件类型
     */
    public enum ComponentType{
        INPUT,//输入框
        SELECT,//下拉选择框,单选
        DATE,//年月日
        DATETIME_MINUTE,//精确到分的时间选择
        TEXT_AREA,//大文本框
        RADIO,//单选
        CHECKBOX,//多选框
        SUGGEST,//联想
        SWITCH,//开关
        LABEL,//标签
        ADD_ITEM,//添加项
        RADIO_EXPAND, //单选展开
        SELECT_UNFOLD,//展开的下拉选择
        PRODUCT,//产品
        PRODUCT_TYPE,//产品类型
        SUGGEST_MULTILABEL, // 联想多选
        NEXT_BUTTON, //下一步按钮
        COMMIT_BUTTON, //提交按钮
        TOGGLE,  // 切换按钮
    }

    /**
     * 清除指定Row的回调
     */
    public interface ClearValueListener{
        void onClear(List<String> clearRows);
    }

    /**
     * 值改变的回调监听
     */
    public interface RowValueChangeListener{
        void onChange();
    }

    /**
     * 获取保存的数据列表
     */
    public List<Map<String,Object>> getSaveObjecMultiple(){
        // A null or empty list yields a fresh empty list; otherwise callers get the result of
        // FormDataCopyUtils.deepCopy, not the stored list.
        List<Map<String,Object>> resultList = new ArrayList<>();
        if(null != nativeSaveList && nativeSaveList.size() > 0){
            resultList = FormDataCopyUtils.deepCopy(nativeSaveList);
        }
        return resultList;
    }

    /**
     * @return 只有一条保存数据时返回它(已按保存规则过滤),否则返回空 map
     */
    public Map<String, Object> getSaveObjectSingle(){
        Map<String,Object> resultMap = new HashMap<>();
        // Requires exactly one save map; with zero or with two or more maps the result is an empty
        // map, so callers cannot tell "none" from "many".
        if(null != nativeSaveList && nativeSaveList.size() == 1){
            resultMap = FormDataCopyUtils.deepCopy(nativeSaveList.get(0));
        }
        return resultMap;
    }

    /**
     *
     * @return 获取展示的数据
     */
    public List<Map<String,Object>> getDisplayMap(){
        List<Map<String,Object>> resultList = new ArrayList<>();
        if(null != nativeDisplayList && nativeDisplayList.size() > 0){
            resultList = FormDataCopyUtils.deepCopy(nativeDisplayList);
        }
        return resultList;
    }

    /**
     *
     * @return 获取展示给用户的数据集合
     */
    public List<String> getDisplayMapValue(){
        List<String> resultList = new ArrayList<>();
        if(null != nativeDisplayList && nativeDisplayList.size() > 0){
            for (int i = 0; i < nativeDisplayList.size(); i++){
                Map<String,Object> item = nativeDisplayList.get(i);
                StringBuilder resultStr = new StringBuilder();
                // Values are joined in the map's own iteration order, each followed by the
                // separator; a null value throws NullPointerException on toString.
                for(Map.Entry<String,Object> itemMap : item.entrySet()){
                    resultStr.append(itemMap.getValue().toString() + PARSE_SEPARATOR_DISPLAY_VALUE);
                }
                // Example: values "Beijing" and "Haidian" build "Beijing, Haidian, ", which
                // becomes "Beijing, Haidian". An empty map leaves the builder empty and adds
                // nothing, so the result can be shorter than nativeDisplayList.
                if(resultStr.toString().endsWith(PARSE_SEPARATOR_DISPLAY_VALUE)){
                    // The trailing separator is cut from the untrimmed text, then the rest is
                    // trimmed.
                    resultList.add(resultStr.substring(0, resultStr.length() - PARSE_SEPARATOR_DISPLAY_VALUE.length()).trim());
                }
            }
        }
        return resultList;
    }

    /**
     *
     * @return 获取数据保存的规则集合
     */
    public List<String> getSaveRuleKey(){
        List<String> resultList = new ArrayList<>();
        if(null != mSaveRule && mSaveRule.size() > 0){
            // Returns the stored rule list itself, not a copy, so editing it changes the filter
            // used by later setSaveAndDisplayMapValue calls. A null or empty rule gives a fresh
            // empty list.
            resultList = mSaveRule;
        }
        return resultList;
    }

    /**
     *
     * @return 获取数据展示的规则集合
     */
    public List<String> getDisplayRuleKey(){
        List<String> resultList = new ArrayList<>();
        if(null != mDisplayRule && mDisplayRule.size() > 0){
            // Same as getSaveRuleKey: the stored list when non-empty, otherwise a new empty list.
            resultList = mDisplayRule;
        }
        return resultList;
    }

    /**
     * 设置要过滤的save map的Rule
     */
    public void setSaveRule(List<String> saveRule){
        // Takes effect only on later setSaveAndDisplayMapValue calls; save maps already stored are
        // not filtered again. A null or empty rule keeps every key.
        mSaveRule = saveRule;
    }

    /**
     * 设置展示规则
     */
    public void setDisplayRule(List<String> displayRule){
        // Only stored; nothing in this class filters display maps with it.
        mDisplayRule = displayRule;
    }

    /**
     * 设置当前实际的数据
     */
    public void setSaveAndDisplayMapValue(List<Map<String,Object>> saveNativeMapValue,List<Map<String,Object>> displayNativeMapValue){
        // Filters in place: keys missing from a non-empty save rule are removed from the caller's
        // own maps. The caller's lists are then kept as they are, so later changes to them show
        // through. Example: rule [id] and map {id=1, name=a} leave {id=1}.
        if(null != saveNativeMapValue && saveNativeMapValue.size() > 0){
            for (int i = 0; i < saveNativeMapValue.size(); i++){
                Map<String,Object> saveItem = saveNativeMapValue.get(i);
                Iterator<Map.Entry<String,Object>> saveIterator = saveItem.entrySet().iterator();
                while (saveIterator.hasNext()){
                    Map.Entry<String,Object> saveItemEntry = saveIterator.next();
                    String itemKey = saveItemEntry.getKey();
                    // Removing through the iterator, not the map, avoids
                    // ConcurrentModificationException during the loop.
                    if(null != mSaveRule && mSaveRule.size() > 0 && !mSaveRule.contains(itemKey)){
                        saveIterator.remove();
                    }
                    // A non-Serializable value does not stop the call: the FormCopyException is
                    // thrown and caught right here, and only a stack trace is printed.
                    if(!(saveItemEntry.getValue() instanceof Serializable)){
                        try {
                            throw new FormCopyException("map value的值请实现Serializable接口, 用于对象copy");
                        } catch (FormCopyException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            this.nativeSaveList = saveNativeMapValue;
        } else {
            this.nativeSaveList = new ArrayList<>();
        }
        // Display data gets neither filtering nor Serializable checks.
        if(null != displayNativeMapValue && displayNativeMapValue.size() > 0){
            this.nativeDisplayList = displayNativeMapValue;
        } else {
            this.nativeDisplayList = new ArrayList<>();
        }
        // Before the layout has built its view the data is only stored, and no rebind or listener
        // runs. After that the order is: rebind the view, clear the dependent rows, then report
        // the change.
        if(null != layout && layout.getInitViewFlag()){
            //总体数据变换后,重新绑定数据
            layout.bindData(this);
            if(null != mClearAppointRowValueListener){
                //清空受影响的 tag 对应的内容
                mClearAppointRowValueListener.onClear(getEffectedTags());
            }
            if(null != mRowValueChangeListener){
                mRowValueChangeListener.onChange();
            }
        }
    }

    @SuppressWarnings({"unchecked"})
    protected Map<String,List<Map<String,Object>>> getRowSaveDisplayData(){
        // Hands out the live lists, not copies, under SAVE and DISPLAY; edits through this map
        // change the row without a rebind or any listener call.
        Map<String,List<Map<String,Object>>> dataMap = new HashMap<String,List<Map<String,Object>>>();
        dataMap.put(TEMP_SAVE_KEY, nativeSaveList);
        dataMap.put(TEMP_DISPLAY_KEY, nativeDisplayList);
        return dataMap;
    }

    /**
     * 把保存的数据转换成 JSON 数组
     */
    public Object getRowSaveData(){
        // Builds one JSONObject per save map, in list order; a null or empty list gives an empty
        // JSONArray.
        JSONArray saveArray = new JSONArray();
        JSONObject object;
        if(null != nativeSaveList && nativeSaveList.size() > 0){
            for (int i = 0;i < nativeSaveList.size(); i++){
                Map<String,Object> item = nativeSaveList.get(i);
                object = new JSONObject();
                for (HashMap.Entry<String, Object> entry : item.entrySet())  {
                    String entryKey = entry.getKey();
                    Object entryValue = entry.getValue();
                    // A form entry replaces the object being built: fields iterated before it are
                    // dropped and fields after it are put into the form object. A String is parsed
                    // and anything else is cast. After a cast, later puts change the stored
                    // JSONObject itself. On bad JSON or a failed cast, the stack trace is printed
                    // and the object stays as it was.
                    if(KEY_MAP_FORM.equals(entryKey)){
                        try {
                            object = entryValue instanceof String ?
                                    new JSONObject(entryValue.toString()) : (JSONObject) entryValue;
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // A JSONException is printed and only that field is skipped.
                            object.put(entryKey,entryValue);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                saveArray.put(object);
            }
        }
        return saveArray;
    }

    /**
     * Works like getRowSaveData but for caching: a form entry is replaced by JSON parsed from
     * cacheNextFormPageValue, and each object gets a showValue array holding the display string at
     * the same index.
     */
    public Object getRowCacheData(){
        JSONArray saveArray = new JSONArray();
        JSONObject object;
        if(null != nativeSaveList && nativeSaveList.size() > 0){
            for (int i = 0;i < nativeSaveList.size(); i++){
                Map<String,Object> item = nativeSaveList.get(i);
                object = new JSONObject();
                for (HashMap.Entry<String, Object> entry : item.entrySet())  {
                    String entryKey = entry.getKey();
                    Object entryValue = entry.getValue();
                    if(KEY_MAP_FORM.equals(entryKey)){
                        try {
                            // With no cache set, the form entry is ignored and the object built so
                            // far is kept.
                            if(null != cacheNextFormPageValue){
                                object = new JSONObject(cacheNextFormPageValue.getCacheData());
                                // getDisplayMapValue is rebuilt on every put. Index i pairs save
                                // map i with display string i, so the result depends on the two
                                // lists lining up.
                                object.put("showValue", convertListToJsonArray(getDisplayMapValue(), i));
                            }
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            object.put(entryKey,entryValue);
                            // Written again after every field with the same value; a save map with
                            // no entries gets no showValue.
                            object.put("showValue", convertListToJsonArray(getDisplayMapValue(), i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                saveArray.put(object);
            }
        }
        return saveArray;
    }

    /**
     * Wraps the string at position in a one-element array. A null list, or a position past the
     * end, gives an empty array: position 2 in a two-item list, for example.
     */
    private JSONArray convertListToJsonArray(List<String> showValue, int position){
        JSONArray showValueArray = new JSONArray();
        if(null != showValue && showValue.size() > position){
            showValueArray.put(showValue.get(position));
        }
        return showValueArray;
    }

    /**
     * True once at least one save map is stored, even if that map is empty.
     */
    public boolean hasSaveValue(){
        return null != nativeSaveList && nativeSaveList.size() > 0;
    }

    /**
     * Two characters, a comma and a space; getDisplayMapValue strips this length from the end of
     * each joined string.
     */
    private static final String PARSE_SEPARATOR_DISPLAY_VALUE = ", ";//转化的时候分隔符

    public ComponentType getComponentType() {
        return componentType;
    }

    public String getRowKey() {
        return rowKey;
    }

    public String getLabel() {
        return label;
    }

    public String getHint() {
        return hint;
    }

    public int getRowId() {
        return rowId;
    }

    public float getOrder() {
        return order;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isEssential() {
        return mIsEssential;
    }

    public Object getResult() {
        return result;
    }

    public String getStyle() {
        return mStyle;
    }

    public NextFormPageCache getCacheNextFormPageValue() {
        return cacheNextFormPageValue;
    }

    public FormBusinessProductListener getmFormBusinessProductListener() {
        return mFormBusinessProductListener;
    }

    public FormUiToastListener getmFormUiToastListener() {
        return mFormUiToastListener;
    }

    public String getConstraintFailedToast() {
        return constraintFailedToast;
    }

    public ClearValueListener getClearAppointRowValueListener() {
        return mClearAppointRowValueListener;
    }

    public String getSuggestUiRule() {
        return mSuggestUiRule;
    }

    public SuggestViewStructure getSuggestViewStructure() {
        return mSuggestViewStructure;
    }

    public LayoutProviderStyle getLayoutProviderStyle() {
        return mLayoutProviderStyle;
    }

    public String getSearchHint() {
        return mSearchHint;
    }

    public List<Object> getSelectReferenceModels() {
        return mSelectReferenceModels;
    }

    public String getmTipValue() {
        return mTipValue;
    }

    public List<String> getEffectedTags() {
        return mEffectedTags;
    }

    public EventListenerType getEventListenerType() {
        return mEventListenerType;
    }

    public String getAddItemTargetTag() {
        return addItemTargetTag;
    }

    public String getPrefix() {
        return mPrefix;
    }

    public String getSuffix() {
        return mSuffix;
    }

    public String getConstraint() {
        return constraint;
    }

    public String getParamNames() {
        return mParamNames;
    }

    public FormItemProvider getLayout() {
        return layout;
    }

    protected void setLayout(FormItemProvider layout) throws FormCopyException {
        // A null layout also fails instanceof and throws, so this method can set a layout but
        // never clear it.
        if (!(layout instanceof Serializable)){
            throw new FormCopyException("请实现Serializable接口, 用于对象copy");
        }
        this.layout = layout;
    }

    protected void setHint(String hint) {
        this.hint = hint;
    }

    protected void setLabel(String label) {
        this.label = label;
    }

    protected void setRowKey(String rowKey) {
        this.rowKey = rowKey;
    }

    protected void setComponentType(ComponentType componentType) {
        this.componentType = componentType;
    }

    protected void setOrder(float order) {
        this.order = order;
    }

    protected void setRowId(int rowId) {
        this.rowId = rowId;
    }

    /**
     * Passed to the clear listener on each data reset once the view exists; the list is stored as
     * given.
     */
    public void setEffectedTags(List<String> effectedTags) {
        mEffectedTags = effectedTags;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    protected void setEssential(boolean essential) {
        mIsEssential = essential;
    }

    protected void setVisible(boolean visible) {
        this.visible = visible;
    }

    protected void setResult(Object result) {
        this.result = result;
    }

    /**
     * Read by getRowCacheData whenever it meets a form entry.
     */
    public void setCacheNextFormPageValue(NextFormPageCache cacheNextFormPageValue) {
        this.cacheNextFormPageValue = cacheNextFormPageValue;
    }

    public void setmFormBusinessProductListener(FormBusinessProductListener mFormBusinessProductListener) {
        this.mFormBusinessProductListener = mFormBusinessProductListener;
    }

    public void setmFormUiToastListener(FormUiToastListener mFormUiToastListener) {
        this.mFormUiToastListener = mFormUiToastListener;
    }

    /**
     * 
     * @param constraintFailedToast 控件内容的条件约束失败的Toast提示
     */
    public void setConstraintFailedToast(String constraintFailedToast) {
        this.constraintFailedToast = constraintFailedToast;
    }

    protected void setConstraint(String constraint) {
        this.constraint = constraint;
    }

    /**
     * 设置行的位置信息,并同步给布局
     */
    public void setRowPlaceInfo(RowPlaceInfo rowPlaceInfo) {
        // Stored before the layout update, so getRowPlaceInfo and the layout agree; with no layout
        // yet, it is only stored.
        this.mRowPlaceInfo = rowPlaceInfo;
        if (null != getLayout()) {
            getLayout().updateRowPlaceInfo(mRowPlaceInfo);
        }
    }

    public RowPlaceInfo getRowPlaceInfo() {
        return mRowPlaceInfo;
    }

    /**
     * 设置联想界面的规则
     */
    protected void setSuggestUiRule(String suggestUiRule){
        mSuggestUiRule = suggestUiRule;
    }

    /**
     * 设置页面结构
     */
    protected void setSuggestViewStructure(SuggestViewStructure suggestViewStructure) {
        this.mSuggestViewStructure = suggestViewStructure;
    }

    /**
     * 布局样式目前不会被保存
     */
    public void setLayoutProviderStyle(LayoutProviderStyle layoutProviderStyle) {
    }

    /**
     * 设置联想关键字
     * @param searchKey
     */
    protected void setSearchHint(String searchKey){
        mSearchHint = searchKey;
    }

    /**
     * 联想关键字的参考数据集合
     * @param value
     */
    protected void setSelectReferenceModels(List<Object> value){
        mSelectReferenceModels = value;
    }

    /**
     * @param url 发起网络请求的地址
     */
    protected void setRequestUrl(String url){
        this.mRequestUrl = url;
    }

    /**
     * @param params 参数名称
     */
    protected void setParamNames(String params){
        this.mParamNames = params;
    }

    protected void setEventListenerType(EventListenerType eventListenerType){
        mEventListenerType = eventListenerType;
    }

    /**
     * 添加当前 row 事件处理完毕后，需要刷新的目标 tag
     */
    public void setAddItemTargetTag(String tag) {
        addItemTargetTag = tag;
    }

    /**
     * 设置输入框的相关参数
     * @param tipValue 输入框的相关参数
     */
    public void setmTipValue(String tipValue){
        mTipValue = tipValue;
    }

    public void setPrefix(String prefix) {
        mPrefix = prefix;
    }

    public void setSuffix(String suffix) {
        mSuffix = suffix;
    }

    /**
     * 获取发起网络请求的地址
     */
    public String getRequestUrl() {
        return mRequestUrl;
    }

    /**
     * 获取行校验器
     */

    public List<RowValidator> getRowValidators() {
        return mRowValidators;
    }

    /**
     * 设置行校验器
     */
    public void setRowValidators(List<RowValidator> mRowValidators) throws FormCopyException {
        // Null or empty input is accepted and stored as is. The first non-Serializable validator
        // throws and leaves the earlier list in place.
        if(null != mRowValidators && mRowValidators.size() > 0){
            for (RowValidator rowValidator:mRowValidators){
                if (!(rowValidator instanceof Serializable)){
                    throw new FormCopyException("请实现Serializable接口, 用于对象copy");
                }
            }
        }
        this.mRowValidators = mRowValidators;
    }

    /**
     * 设置值变化回调监听
     */
    public void setRowValueChangeListener(RowValueChangeListener listener){
        // Replaces any earlier listener; it fires only from setSaveAndDisplayMapValue, after the
        // clear listener.
        mRowValueChangeListener = listener;
    }

    /**
     * 设置清除行回调
     */
    public void setClearAppointRowValueListener(ClearValueListener listener){
        // Replaces any earlier listener; it receives getEffectedTags(), which may be null.
        mClearAppointRowValueListener = listener;
    }

    /**
     *
     *
     * @return 是否是多选大类
     */
    public boolean isMultiSuggest() {
        return componentType == ComponentType.SUGGEST_MULTILABEL;
    }

    /**
     * 判断是否是选择产品的行
     */
    public boolean isProductRow(){
        return componentType == ComponentType.PRODUCT;
    }

    /**
     * 判断是否是下一步按钮
     */
    public boolean isNextButtonRow(){
        return componentType == ComponentType.NEXT_BUTTON;
    }

    /**
     * 判断是否是展开的下拉选择行
     */
    public boolean isUnfoldSelectRow(){
        return componentType == ComponentType.SELECT_UNFOLD;
    }
    /**
     * 判断是否是提交按钮
     */
    public boolean isCommitButtonRow(){
        return  componentType == ComponentType.COMMIT_BUTTON;
    }
    /**
     * 判断当前行是否是单选带下拉选择类型
     * @return 是否是单选带下拉
     */
    public boolean isRadioExpandRow(){
        return componentType==ComponentType.RADIO_EXPAND;
    }

    /**
     * 是否是数据列表型的 Form
     */

    public boolean isFormRow(){
        // Both form checks need a suggest view structure; without one, a row is neither a form row
        // nor a multiple-form row.
        return null != getSuggestViewStructure()
                && getSuggestViewStructure().getSuggestMainStructure() == ViewStructureType.FORM;
    }

    /**
     * 是否是多个数据列表型的 Form
     */

    public boolean isFormMultipleRow(){
        return null != getSuggestViewStructure()
                && getSuggestViewStructure().getSuggestMainStructure() == ViewStructureType.FORM_MULTIPLE;
    }

    /**
     * 是否是联想行
     * @return true此行是联想行
     */
    public boolean isSuggestRow(){
        return componentType == ComponentType.SUGGEST;
    }

    /**
     * 是否是开关行
     * @return true此行是开关行
     */
    public boolean isSwitchRow() {
        return componentType == ComponentType.SWITCH;
    }

    /**
     * 是否是下拉选择行
     */
    public boolean isSelectRow(){
        return componentType == ComponentType.SELECT;
    }

    /**
     * 日期型,但是不包含时间
     * @return true: 当前Row是日期型控件row
     */
    public boolean isDateRow(){
        return componentType == ComponentType.DATE;
    }

    /**
     * 日期型,包含时间到分钟
     * @return true: 当前Row是日期型控件row
     */
    public boolean isDateMinuteRow(){
        return componentType == ComponentType.DATETIME_MINUTE;
    }

    /**
     * 是否是大文本框
     * @return true: 当前Row是大文本框
     */

    public boolean isTextAreaRow() {
        return  componentType == ComponentType.TEXT_AREA;
    }

    /**
     * 是否是添加按钮
     * @return true: 当前Row是添加按钮
     */
    public boolean isAddItemRow(){
        return componentType == ComponentType.ADD_ITEM;
    }

    public boolean isProductTypeRow(){
        return componentType == ComponentType.PRODUCT_TYPE;
    }

    public boolean isToggleRow() {
        return componentType == ComponentType.TOGGLE;
    }
}
