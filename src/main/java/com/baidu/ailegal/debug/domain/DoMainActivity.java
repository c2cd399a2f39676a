/*
 * A debug screen for choosing the server domain and the per-domain request headers. The radio list
 * combines BaseUrlProvider.domains with the domains saved in DebugDomainListModel. Picking a
 * button or scanning a QR code fills the domain field and shows that domain's headers from
 * BaseUrlProvider.headers. Pressing back does two things when the field holds a new domain. First
 * it points the host and url of every registered protocol UrlModel of type 1 or 2 at that domain.
 * Then saveSettings() stores the domain and the parsed headers through DataStore.
 */
package com.baidu.ailegal.debug.domain;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.ailegal.QrScanHelper;
import com.baidu.ailegal.DataStore;
import com.baidu.crm.okhttp.BaseAppRequest;
import com.baidu.ailegal.StringUtils;
import com.baidu.ailegal.BaseUrlProvider;
import com.baidu.ailegal.DensityUtils;
import com.baidu.ailegal.CollectionUtils;
import com.baidu.b2b.ailegal.R;
import com.baidu.crm.okhttp.model.ProtocolModel;
import com.baidu.crm.okhttp.model.UrlModel;
import com.baidu.newbridge.activity.LoadingBaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DoMainActivity extends LoadingBaseActivity {

    /**
     * Built-in domains followed by saved ones; saveSettings() checks it to decide whether a typed
     * domain is new.
     */
    private ArrayList<String> domainList = new ArrayList<>();
    private RadioGroup domainRadioGroup;
    private EditText currentEdit, headerEdit;

    @Override
    public void initContent() {
        domainRadioGroup = findViewById(R.id.domain_list);
        currentEdit = findViewById(R.id.current);
        headerEdit = findViewById(R.id.header);
        String domain = BaseUrlProvider.getCurrentDomain();
        currentEdit.setText(domain);
        showHeaders(domain);
        try {
            // Puts the cursor after the prefilled domain. A failure here is only logged.
            currentEdit.setSelection(currentEdit.getText().length());
        }catch (Exception e){
            e.printStackTrace();
        }
        setTitleText("测试环境域名");
        titleBar.setRightDrawable(getResources().getDrawable(R.drawable.icon_scan), 22, 22);
        findViewById(R.id.scan_domain).setOnClickListener(this::onScanDomainClick);
        findViewById(R.id.scan_head).setOnClickListener(this::onScanHeadClick);
    }

    /**
     * Called through loadData(); it appends to domainList and the radio group without clearing
     * them first.
     */
    private void loadDomains() {
        for (String domain : BaseUrlProvider.domains) {
            domainList.add(domain);
        }
        DebugDomainListModel model = (DebugDomainListModel) DataStore.getInstance().getData(DebugDomainListModel.class);
        if (model != null && !CollectionUtils.isEmpty(model.getList())) {
            domainList.addAll(model.getList());
        }
        String domain = BaseUrlProvider.getCurrentDomain();
        for (String url : domainList) {
            // Only the button whose text equals the active domain starts checked.
            RadioButton button = createDomainButton(url, StringUtils.equals(domain, url));
            domainRadioGroup.addView(button);
            // A divider follows every button, including the last one.
            domainRadioGroup.addView(createDivider());
        }

    }

    private View createDivider() {
        View view = new View(this);
        // A full-width line one pixel tall.
        view.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, 1));
        view.setBackgroundResource(R.color.label_line);
        return view;
    }

    private RadioButton createDomainButton(final String domain, boolean current) {
        final RadioButton button = new RadioButton(this);
        // Hides the default radio circle; the left drawable below acts as the selection indicator.
        button.setButtonDrawable(null);
        final Drawable drawable = getResources().getDrawable(R.drawable.debug_domain_select_bg);
        int size = DensityUtils.dp2px(this, 12);
        // setCompoundDrawables uses the bounds as given, so they must be set here to 12 dp square.
        drawable.setBounds(0, 0, size, size);
        button.setCompoundDrawables(drawable, null, null, null);
        button.setCompoundDrawablePadding(10);
        button.setBackgroundResource(R.color.white);
        button.setPadding(0, size, 0, size);
        button.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
        button.setTag(domain);
        button.setText(domain);
        // The button is checked before the listener is attached, so this first check does not
        // overwrite the fields.
        if(current){
            button.setChecked(true);
        }
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    // the buttons are separated by dividers, so uncheck the others by hand
                    for (int index = 0; index < domainRadioGroup.getChildCount(); index++) {
                        View child = domainRadioGroup.getChildAt(index);
                        if (child instanceof RadioButton) {
                            // Only the other RadioButtons are unchecked; the dividers are skipped
                            // by the instanceof test.
                            if (child == button) {
                                continue;
                            }
                            ((RadioButton) child).setChecked(false);
                        }
                    }
                    // A pick replaces the typed domain and any unsaved header text with that
                    // domain's stored headers.
                    currentEdit.setText(domain);
                    showHeaders(domain);
                }
            }
        });
        return button;
    }

    @Override
    public int getFragmentLayoutId() {
        return R.layout.activity_domain_change;
    }

    @Override
    public void loadData() {
        loadDomains();
    }

    @Override
    protected void onTitleRightTvClick() {

    }

    private void setCurrentDomain(String domain){
        currentEdit.setText(domain);
        showHeaders(domain);
    }

    private void onScanDomainClick(View view) {
        // The scanned text is taken as a domain and replaces the field, and that domain's stored
        // headers are loaded.
        QrScanHelper.scan(this, domain -> setCurrentDomain(domain));
    }

    private void setHeaderText(String headerText){
       headerEdit.setText(headerText);
    }

    private void onScanHeadClick(View view) {
        // The scanned header text is only put in the field; it is parsed when the settings are
        // saved.
        QrScanHelper.scan(this, headerText -> setHeaderText(headerText));
    }

    private void saveSettings(){
        String domain = currentEdit.getText().toString();
        // An empty domain field saves neither the domain nor the headers.
        if(!TextUtils.isEmpty(domain)){
            DebugDomainListModel domainModel = (DebugDomainListModel) DataStore.getInstance().getData(DebugDomainListModel.class);
            if(domainModel == null){
                domainModel = new DebugDomainListModel();
            }
            domainModel.setCurrent(domain);
            // Only domains missing from the built-in and saved lists are added to the saved list.
            if(!domainList.contains(domain)){
                domainModel.addDomain(domain);
            }
            DataStore.getInstance().saveData(domainModel);

            // headers are written as "key:value;key:value"
            Editable headerEditable = headerEdit.getText();
            if(headerEditable != null){
                Map<String, String> subMap = new HashMap<>();
                // Example: "a:1;b:2" gives {a=1, b=2}; "c:1:2" splits into three parts and "d"
                // into one, so both are dropped.
                String[] headers = headerEditable.toString().split(";");
                for(String header : headers){
                    String[] kv = header.split(":");
                    if(kv.length == 2){
                        subMap.put(kv[0], kv[1]);
                    }
                }
                // If no pair parses, the stored headers are left as they were, so clearing the
                // field does not delete them.
                if(!subMap.isEmpty()){
                    // This is the shared map itself, so the new entry takes effect at once; the
                    // whole map is then saved.
                    Map<String, Map<String, String>> map = BaseUrlProvider.headers;
                    map.put(domain, subMap);
                    DebugHeaderModel headerModel = new DebugHeaderModel();
                    headerModel.setHeaders(map);
                    DataStore.getInstance().saveData(headerModel);
                }
            }
        }

    }

    private void showHeaders(String domain){
        // Rebuilds the "key:value;key:value" text in the map's iteration order, or clears the
        // field when the domain has no headers.
        Map<String, String> subMap = BaseUrlProvider.headers.get(domain);
        if(subMap != null){
            Set<Map.Entry<String, String>> entries  = subMap.entrySet();
            StringBuilder headersSB = new StringBuilder();
            for(Map.Entry<String, String> entry : entries){
                if(headersSB.length()> 0){
                    headersSB.append(";");
                }
                headersSB.append(entry.getKey()).append(":").append(entry.getValue());
            }
            headerEdit.setText(headersSB);
        }else{
            headerEdit.setText(null);
        }
    }

    @Override
    public void onBackPressed() {
        String domain = currentEdit.getText().toString();
        // Requests are rewritten only when the field is non-empty and differs from the active
        // domain.
        if(!TextUtils.isEmpty(domain) && !TextUtils.equals(BaseUrlProvider.getCurrentDomain(), domain)){
            Map<Class, ProtocolModel> map = BaseAppRequest.protocols;
            Set<Map.Entry<Class, ProtocolModel>> entries = map.entrySet();
            for(Map.Entry<Class, ProtocolModel> entry : entries){
                ProtocolModel protocolModel = entry.getValue();
                UrlModel urlModel = protocolModel.urlModel;
                // Types 1 and 2 get the same rewrite; models with no host or another type keep
                // their address.
                if(urlModel != null && !TextUtils.isEmpty(urlModel.host) && urlModel.type == 1){
                    urlModel.host = domain;
                    // The path is joined directly to the domain with no separator added, e.g.
                    // "host" and "/list" give "host/list".
                    urlModel.url = domain + urlModel.path;
                }
                if(urlModel != null && !TextUtils.isEmpty(urlModel.host) && urlModel.type == 2){
                    urlModel.host = domain;
                    urlModel.url = domain + urlModel.path;
                }
            }
        }
        // save modify
        saveSettings();
        // Settings are saved on every back press, changed or not, before the activity closes.
        super.onBackPressed();
    }
}
