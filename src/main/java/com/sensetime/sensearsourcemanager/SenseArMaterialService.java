/*
 * Provides a process-wide singleton that authorizes an app key and secret, keeps the resulting
 * token and configuration, and turns server JSON into SenseArMaterial objects for the fetch calls.
 * The expected order is init, then authorize, then fetch and download calls. authorize reuses a
 * configuration held by AuthConfigStore and requests the network only when none is accepted or a
 * refresh is due. A successful response stores the token on NetworkRequestManager, saves group
 * lists and flow-control settings to the "clients" preferences, and downloads the material file
 * when its URL changed. Downloads, pauses, deletes and path lookups go to MaterialCacheManager,
 * keyed by the material file id.
 */
package com.sensetime.sensearsourcemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.sensetime.sensearsourcemanager.api.NetworkRequestManager;
import com.sensetime.sensearsourcemanager.api.SdkInitializer;
import com.sensetime.sensearsourcemanager.constants.ApiKeys;
import com.sensetime.sensearsourcemanager.utils.AuthConfigStore;
import com.sensetime.sensearsourcemanager.utils.FileUtils2;
import com.sensetime.sensearsourcemanager.utils.LibraryInitializer;
import com.sensetime.sensearsourcemanager.utils.Logger;
import com.sensetime.sensearsourcemanager.utils.StringCipher;
import com.sensetime.sensearsourcemanager.utils.TextCodec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 素材管理服务类
 */
@NBSInstrumented
public class SenseArMaterialService {
    /**
     * Created lazily under the class lock in getInstance; resetInstance sets it back to null, so
     * the next getInstance builds a fresh object that has no context or preferences until init
     * runs again.
     */
    private static SenseArMaterialService instance = null;

    /**
     * Application context stored by init; the material-file helpers resolve the app files
     * directory through it, so they need init to have run with a non-null context.
     */
    private Context context;

    /**
     * Set when a cached or freshly fetched configuration is accepted; the network callback reads
     * it so that a refresh following a cached success does not call onAuthorized a second time.
     */
    private boolean authorized = false;

    /**
     * Null until init; the flow-control and list writers check it before writing.
     */
    private SharedPreferences sharedPreferences = null;

    /**
     * Static, so it survives resetInstance; it stays DomesticServer until setServerType changes
     * it.
     */
    private static SenseArServerType serverType = SenseArServerType.DomesticServer;
    /**
     * Global switch from the remote flow-control block; a missing global key counts as 1, so it
     * becomes true.
     */
    private boolean globalFlowControl = false;
    /**
     * Per-key values from the ad-control object; each parse adds or overwrites entries and none
     * are removed, so keys from an earlier response stay.
     */
    private HashMap<String, Integer> flowControlMap = new HashMap<>();

    public static SenseArServerType getServerType() {
        return serverType;
    }

    public static void setServerType(SenseArServerType type) {
        serverType = type;
    }

    /**
     * Reads the flow-control block of an authorize response, fills globalFlowControl and
     * flowControlMap, and saves the raw block under "ad_flow_control" so that it outlives the
     * process.
     */
    private void parseFlowControlConfig(JSONObject jsConf) {
        try {
            JSONObject jRemoteFlowConfig = jsConf.optJSONObject(ApiKeys.KEY_FLOW_CONTROL);
            if (jRemoteFlowConfig != null) {
                globalFlowControl = jRemoteFlowConfig.optInt(ApiKeys.KEY_FLOW_CONTROL_GLOBAL, 1) == 1;
                // The ad-control value is a JSON object carried as a string, so it is parsed on
                // its own; a missing key gives null and leaves the map untouched.
                String sAdControl = jRemoteFlowConfig.optString(ApiKeys.KEY_AD_CONTROL, null);
                if (sAdControl != null) {
                    JSONObject jAdControl = NBSJSONObjectInstrumentation.init(sAdControl);
                    Iterator<String> it = jAdControl.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        // A value that isn't an integer falls back to 1, as the global flag does.
                        int value = jAdControl.optInt(key, 1);
                        if (key != null) {
                            flowControlMap.put(key, value);
                        }
                    }
                }
                Logger.i("SenseArMaterialService", "setFlowControlConfig global=" + globalFlowControl + ";ad_control=" + sAdControl);


                for (String key : flowControlMap.keySet()) {
                    Logger.i("SenseArMaterialService", "key= " + key + " and value= " + flowControlMap.get(key));
                }

                if (sharedPreferences != null) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("ad_flow_control", NBSJSONObjectInstrumentation.toString(jRemoteFlowConfig));
                    // commit writes synchronously, so the block is stored before the method
                    // returns.
                    editor.commit();
                }

            } else {
                Logger.e("SenseArMaterialService", "remoteFlowConfigJson is null");
            }
        } catch (JSONException e) {
            // A malformed ad-control string ends up here after globalFlowControl has already been
            // set; the map and the preferences keep their previous contents.
            Logger.e("SenseArMaterialService", "parse flow control config failed: " + e);
        }
    }

    /**
     * Copies the response body of url into the material file in the app files directory, then
     * stores the URL, encrypted with the API secret, in a separate file; it returns false if any
     * step throws.
     */
    private boolean downloadMaterialFile(String url) {
        boolean ret = true;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL urlConn = new URL(url);
            is = NBSInstrumentation.openConnection(urlConn.openConnection()).getInputStream();
            fos = new FileOutputStream(context.getFilesDir().getAbsolutePath() + File.separator + ApiKeys.MATERIAL_FILE_NAME);
            FileUtils2.copy(is, fos);
            is.close();
            fos.close();

            // The URL record is written only after the content was fully copied, so an interrupted
            // download leaves the previous record (or none), isMaterialFileChanged still reports a
            // change, and the next authorize downloads again.
            File file2 = new File(context.getFilesDir().getAbsolutePath() + File.separator + ApiKeys.MATERIAL_URL_FILE_NAME);
            FileWriter fw1 = new FileWriter(file2);
            fw1.write(StringCipher.encrypt(url, NetworkRequestManager.apiSecret));
            fw1.close();

        } catch (Exception e) {
            ret = false;
        } finally {
            try {
                if (is != null) is.close();
            } catch (Exception e) {
            }
            try {
                if (fos != null) fos.close();
            } catch (Exception e) {
            }
        }

        return ret;
    }

    /**
     * 获得单例
     */
    public static SenseArMaterialService getInstance() {
        // The lock makes the null check and the creation one step, so concurrent first calls share
        // a single instance.
        synchronized (SenseArMaterialService.class) {
            if (instance == null) {
                instance = new SenseArMaterialService();
            }
        }
        return instance;
    }

    /**
     * Reads the remote-config block and logs it; a missing or null log-feature value is reported,
     * then treated as 0.
     */
    private void parseRemoteConfig(JSONObject jsConf) {
        JSONObject jRemoteConfig = jsConf.optJSONObject(ApiKeys.KEY_REMOTE_CONFIG);
        if (jRemoteConfig != null) {
            if (jRemoteConfig.isNull(ApiKeys.KEY_FEATURE_LOG)) {
                Log.e("SenseArMaterialService", "Remote feature for log is not valid");
            }
            int bFeatureLog = jRemoteConfig.optInt(ApiKeys.KEY_FEATURE_LOG, 0);
            if (bFeatureLog == 1) {

            } else {

            }
            Logger.i("SenseArMaterialService", "Set remoteConfigData: " + NBSJSONObjectInstrumentation.toString(jRemoteConfig));
        }
    }

    /**
     * Walks each priority entry and reads an enabled flag, where 1 means on, and a threshold size
     * that defaults to -1 when absent.
     */
    private void parseExtraConfig(JSONObject jsConf) {
        JSONObject jPriorityConfig = jsConf.optJSONObject(ApiKeys.KEY_PRIORITY_CONFIG);
        if (jPriorityConfig != null) {
            Iterator<String> keys = jPriorityConfig.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject jConfig = jPriorityConfig.optJSONObject(key);
                if (jConfig != null) {
                    int bEnabled = jConfig.optInt(ApiKeys.KEY_ENABLED, 0);
                    boolean enabled = (bEnabled == 1) ? true : false;
                    long thresholdSize = jConfig.optInt(ApiKeys.KEY_THRESHOLD_SIZE, -1);

                }
            }
        }
    }

    /**
     * Restores the state saved by an earlier successful authorize: the token goes back onto
     * NetworkRequestManager and the group list is saved again before the other config blocks are
     * parsed.
     */
    private void fetchRemoteConfig(Context context) {
        JSONObject jsonObject = AuthConfigStore.getInstance().loadConfig(context);
        if (jsonObject != null) {
            try {
                // getString throws when the stored config has no token; the catch then skips the
                // list and config parsing.
                NetworkRequestManager.token = jsonObject.getString(ApiKeys.KEY_TOKEN);
                saveMaterialLists(jsonObject);

                parseRemoteConfig(jsonObject);
                parseExtraConfig(jsonObject);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Compares the material-file URL in the response with the decrypted URL saved by
     * downloadMaterialFile. With a non-empty response URL and no saved file the result is true; an
     * equal saved URL gives false; an empty response URL, or a read or decrypt failure, also gives
     * false.
     */
    private boolean isMaterialFileChanged(JSONObject jsConf) {
        boolean recopy = false;
        String md5 = jsConf.optString(ApiKeys.KEY_MATERIAL_FILE_URL);
        if (!TextUtils.isEmpty(md5)) {
            recopy = true;
            File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + ApiKeys.MATERIAL_URL_FILE_NAME);
            if (file.exists()) {
                FileReader fr = null;
                try {
                    StringBuilder md5Str = new StringBuilder();
                    fr = new FileReader(file);

                    char[] block = new char[1024];
                    int count;
                    while ((count = fr.read(block)) != -1) {
                        md5Str.append(block, 0, count);
                    }

                    // decrypt md5str and compare
                    String decrypt = StringCipher.decrypt(md5Str.toString(), NetworkRequestManager.apiSecret);
                    recopy = !decrypt.equals(md5);
                } catch (Exception e1) {
                    recopy = false;
                } finally {
                    if (fr != null) {
                        try {
                            fr.close();
                        } catch (Exception e2) {
                        }
                    }
                }
            }
        }

        return recopy;
    }

    /**
     * 保存material列表
     */
    private void saveMaterialLists(JSONObject jsConf) {
        // The groups value is an object carried as a string, and its group-list field is an array
        // carried as a string, so each level is parsed from text.
        String groupsString = jsConf.optString(ApiKeys.KEY_GROUPS, null);
        try {
            if (groupsString != null) {
                JSONObject jOpGroup = NBSJSONObjectInstrumentation.init(groupsString);

                String groupsString2 = jOpGroup.optString(ApiKeys.KEY_GROUP_LIST, null);
                if (groupsString2 != null) {
                    JSONArray jsonArray = NBSJSONArrayInstrumentation.init(groupsString2);

                    if (sharedPreferences != null) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // The list is kept as JSON text under "lists" in the "clients"
                        // preferences, written synchronously by commit.
                        editor.putString("lists", NBSJSONArrayInstrumentation.toString(jsonArray));
                        editor.commit();
                    } else {
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject jsGroup = jsonArray.getJSONObject(i);
                            if (jsGroup != null) {
                                String group_id = jsGroup.optString(ApiKeys.KEY_GROUP_NAME, null);
                                int bSorted = jsGroup.optInt(ApiKeys.KEY_SORTED, 0);
                                boolean sorted = (bSorted == 1) ? true : false;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            Logger.e("SenseArMaterialService", "save material lists failed: " + e);
        }
    }

    // ////////////////////// Public Interfaces Start Here//////////////////////

    /**
     * 在应用的应用类里面{@link android.app.Application}调用此方法初始化。
     */
    public void init(Context context) {
        if (context != null) {
            // The preferences come from the passed context, while only its application context is
            // kept in the field, so an activity passed here is not held by the service.
            sharedPreferences = context.getSharedPreferences("clients", Context.MODE_PRIVATE);

            this.context = context.getApplicationContext();
            // Both initializers receive the original context; a null context skips this whole
            // block and leaves context and preferences null.
            SdkInitializer.init(context);
            LibraryInitializer.init(context);
        }
    }


    /**
     * 停止下载指定的素材 id
     */
    public void cancelDownloadById(Context context, int id) {
        // Cancels by numeric id, unlike the other cache calls, which key by material file id.
        MaterialCacheManager.getInstance(context).cancelById(id);
    }

    /**
     * 取消下载
     *
     * @param material 要停止下载的素材
     * @param listener 返回结果
     */
    public void cancelMaterialDownload(Context context, final SenseArMaterial material, final CancelDownloadMaterialListener listener) {
        MaterialCacheManager.getInstance(context).cancel(material, listener);
    }

    /**
     * 下载素材
     *
     * @param material 素材，由{@link #fetchMaterialList(String, String, SenseArMaterialType, FetchMaterialListener)}or{@link #fetchMaterial(String, String, FetchMaterialListener)}
     *                 获得
     * @param listener 返回结果，在回调中判断是否下载成功
     */
    public void downloadMaterial(Context context, SenseArMaterial material, final DownloadMaterialListener listener) {
        // The cache manager performs the transfer and reports progress, success or failure to
        // listener.
        MaterialCacheManager.getInstance(context).download(material, listener);
    }

    /**
     * 获取服务商鉴权
     *
     * @param context 上下文
     * @param apiKey  key
     * @param apiSec  secret
     * @param listener 鉴权结果回调
     */
    public void authorize(Context context, String apiKey, String apiSec, final OnAuthorizedListener listener) {
        // The credentials go into static fields first because the URL record that
        // downloadMaterialFile writes and isMaterialFileChanged reads is encrypted with this
        // secret.
        NetworkRequestManager.apiKey = apiKey;
        NetworkRequestManager.apiSecret = apiSec;

        if (context == null && listener != null) {
            listener.onAuthorizeError(AuthorizeErrorCode.AUTHORIZE_ERROR_UNKNOWN, "context is NULL");
        }

        authorized = false;
        // An in-memory config is used as it stands; only when none is loaded is the stored one
        // read back through fetchRemoteConfig and checked again.
        if (AuthConfigStore.getInstance().getConfig() != null) {
            if (AuthConfigStore.getInstance().isValid()) {
                authorized = true;
                if (listener != null) {
                    listener.onAuthorized();
                }
            }
        } else {
            fetchRemoteConfig(context);

            if (AuthConfigStore.getInstance().getConfig() != null && AuthConfigStore.getInstance().isValid()) {
                authorized = true;
                if (listener != null) {
                    listener.onAuthorized();
                }
           }
        }

        // The request is made when no config was accepted or when the accepted one is due for
        // refresh, so after a cached success the listener has already been told and the request
        // still runs.
        if (!authorized || AuthConfigStore.getInstance().needsRefresh()) {
            NetworkRequestManager.getInstance().authorize(new NetworkRequestManager.JsonObjectCallback() {
                @Override
                public void onResult(JSONObject jsonObject, int errCode) {
                    if (jsonObject != null) {
                        try {
                            String status = jsonObject.getString(ApiKeys.KEY_STATUS);
                            if (status.equals("OK")) {
                                String data = jsonObject.optString(ApiKeys.KEY_DATA);
                                if (data != null) {
                                    JSONObject jsData = NBSJSONObjectInstrumentation.init(data);
                                    NetworkRequestManager.token = jsData.getString(ApiKeys.KEY_TOKEN);

                                    // add extra info
                                    jsData.put(ApiKeys.KEY_EXTRA, jsonObject.optString(ApiKeys.KEY_EXTRA, null));

                                    // Lists and flow control are saved first, then the config is
                                    // stored and its remaining blocks parsed, and last the
                                    // material file is compared by URL and downloaded on change.
                                    saveMaterialLists(jsData);
                                    parseFlowControlConfig(jsData);
                                    AuthConfigStore.getInstance().saveConfig(context, jsData);
                                    parseRemoteConfig(jsData);
                                    parseExtraConfig(jsData);

                                    boolean recopy = isMaterialFileChanged(jsData);
                                    if (recopy) {
                                        String url = jsData.optString(ApiKeys.KEY_MATERIAL_FILE_URL);
                                        downloadMaterialFile(url);
                                    }
                                }

                                // Skips the callback when a cached config already reported success
                                // in this call.
                                if (!authorized) {
                                    if (listener != null) {
                                        listener.onAuthorized();
                                    }
                                    authorized = true;
                                }
                            } else {
                                // A non-OK status produces two error callbacks: a generic one with
                                // the status text, then one chosen by errCode, where 401 gives
                                // KEY_NOT_MATCHED, 400 gives INVALID_ARGUMENT and anything else
                                // UNKNOWN.
                                if (listener != null) {
                                    listener.onAuthorizeError(AuthorizeErrorCode.AUTHORIZE_ERROR_UNKNOWN, status != null ? status : "status is NOT OK");
                                    if (errCode == 401) {
                                        listener.onAuthorizeError(AuthorizeErrorCode.AUTHORIZE_ERROR_KEY_NOT_MATCHED, "Key and Id not matched");
                                    } else if (errCode == 400) {
                                        listener.onAuthorizeError(AuthorizeErrorCode.AUTHORIZE_ERROR_INVALID_ARGUMENT, "Invalid request argument");
                                    } else {
                                        listener.onAuthorizeError(AuthorizeErrorCode.AUTHORIZE_ERROR_UNKNOWN, "Unknown error");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // A missing status or token, or data that does not parse, lands here
                            // and is reported as UNKNOWN with the exception text.
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onAuthorizeError(AuthorizeErrorCode.AUTHORIZE_ERROR_UNKNOWN, e.toString());
                            }
                        }
                    } else {
                        // With no JSON body, errCode alone picks the error: -302 maps to
                        // NETWORK_NOT_AVAILABLE, 401 and 400 as above, anything else to UNKNOWN.
                        if (listener != null) {
                            if (errCode == -302) {
                                listener.onAuthorizeError(AuthorizeErrorCode.AUTHORIZE_ERROR_NETWORK_NOT_AVAILABLE, "Network not available");
                            } else if (errCode == 401) {
                                listener.onAuthorizeError(AuthorizeErrorCode.AUTHORIZE_ERROR_KEY_NOT_MATCHED, "Key and Id not matched");
                            } else if (errCode == 400) {
                                listener.onAuthorizeError(AuthorizeErrorCode.AUTHORIZE_ERROR_INVALID_ARGUMENT, "Invalid request argument");
                            } else {
                                listener.onAuthorizeError(AuthorizeErrorCode.AUTHORIZE_ERROR_UNKNOWN, "Unknown error");
                            }
                        }
                    }
                }
            });
        }else{
            Logger.i("SenseArMaterialService", "Token valid, no authentication required");
        }
    }

    /**
     * 获取服务商组别列表
     */
    public void fetchMaterialGroups(final FetchGroupsListener listener) {
        // An item becomes a group only when it has both a group id and a group name; items lacking
        // either are dropped without an error.
        NetworkRequestManager.getInstance().fetchGroups(new NetworkRequestManager.JsonArrayCallback() {
            @Override
            public void onResult(JSONArray jsonArray, int errorCode) {
                if (jsonArray == null) {
                    Logger.w("SenseArMaterialService", "No group list");
                    if (listener != null) {
                        listener.onFetchGroupsError(errorCode, "GROUP LIST IS NULL");
                    }
                } else {
                    List<SenseArMaterialGroupId> groups = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        try {
                            SenseArMaterialGroupId group = new SenseArMaterialGroupId();
                            JSONObject item = jsonArray.getJSONObject(i);
                            String groupId = item.optString(ApiKeys.KEY_GROUP_ID, null);
                            if (groupId != null) {
                                group.groupId = groupId;
                                String groupName = item.optString(ApiKeys.KEY_GROUP_NAME, null);
                                if (groupName != null) {
                                    group.groupName = groupName;
                                    String GroupIconUrl = item.optString(ApiKeys.KEY_GROUP_ICON_URL, null);
                                    group.groupIconUrl = GroupIconUrl;
                                    // The disabled value arrives as a string and is turned into an
                                    // int by TextCodec.decode.
                                    int disabled = TextCodec.decode(item.optString(ApiKeys.KEY_GROUP_DISABLED, null));
                                    group.disabled = disabled;
                                    groups.add(group);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed item ends the whole fetch with JSON_EXCEPTION, and no
                            // partial list is delivered.
                            e.printStackTrace();
                            if (listener != null) {
                                listener.onFetchGroupsError(DownloadErrorCode.JSON_EXCEPTION, "JSON EXCEPTION");
                            }
                            return;
                        }
                    }

                    if (listener != null) {
                        listener.onFetchGroupsSuccess(groups);
                    }
                }
            }
        });
    }

    /**
     * 获取服务商素材
     */
    public void fetchMaterial(String groupId, String materialId, final FetchMaterialListener listener) {
        // A null or empty id fails at once with JSON_EXCEPTION, and no request is made.
        if (materialId == null || materialId.length() == 0) {
            listener.onFetchMaterialError(DownloadErrorCode.JSON_EXCEPTION, "Empty Id");
            return;
        }

        // A missing group id is sent as an empty string.
        if (TextUtils.isEmpty(groupId)) groupId = "";

        NetworkRequestManager.getInstance().fetchMaterial(groupId, materialId, new NetworkRequestManager.JsonObjectCallback() {
            @Override
            public void onResult(JSONObject jsonObject, int errCode) {
                if (jsonObject == null) {
                    Logger.w("SenseArMaterialService", "No material");
                    if (listener != null) {
                        listener.onFetchMaterialError(errCode, "No Material");
                    }
                } else {
                    // The single material is wrapped in a list, so both fetch calls report through
                    // FetchMaterialListener.
                    List<SenseArMaterial> materials = new ArrayList<>();
                    try {
                        SenseArMaterial material = parseMaterial(jsonObject);
                        materials.add(material);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        if (listener != null) {
                            listener.onFetchMaterialError(DownloadErrorCode.JSON_EXCEPTION, "JSON EXCEPTION");
                        }
                        return;
                    }

                    if (listener != null) {
                        listener.onFetchMaterialSuccess(materials);
                    }
                }
            }
        });
    }

    /**
     * 获取服务商素材列表
     *
     * @param groupId  组id
     */
    public void fetchMaterialList(String materialId, final String groupId, final SenseArMaterialType type, final FetchMaterialListener listener) {
        // Unlike fetchMaterial, an empty material id is allowed here and sent as an empty string.
        if (TextUtils.isEmpty(materialId)) materialId = "";

        NetworkRequestManager.getInstance().fetchMaterialList(materialId, groupId, type, new NetworkRequestManager.JsonArrayCallback() {
            @Override
            public void onResult(JSONArray jsonArray, int errCode) {
                if (jsonArray == null) {
                    Logger.w("SenseArMaterialService", "No material list");
                    if (listener != null) {
                        listener.onFetchMaterialError(errCode, "No Material List");
                    }
                } else {
                    List<SenseArMaterial> materials = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        try {
                            JSONObject item = jsonArray.getJSONObject(i);
                            SenseArMaterial material = parseMaterial(item);

                            // The caller's group id is set on each material because parseMaterial
                            // does not fill groupId.
                            material.groupId = groupId;

                            materials.add(material);
                        } catch (Exception e1) {
                            // A bad item is reported with JSON_EXCEPTION and skipped while the
                            // loop goes on, so the listener can get error callbacks followed by a
                            // success carrying the remaining items.
                            e1.printStackTrace();
                            if (listener != null) {
                                listener.onFetchMaterialError(DownloadErrorCode.JSON_EXCEPTION, "JSON EXCEPTION");
                            }
                        }
                    }

                    if (listener != null) {
                        listener.onFetchMaterialSuccess(materials);
                    }
                }
            }
        });
    }

    /**
     * Maps one server item to a SenseArMaterial: the material id, the file id and the materials
     * URL are required, and a missing one throws JSONException, while the optional strings become
     * null when absent.
     */
    private SenseArMaterial parseMaterial(JSONObject item) throws JSONException {
        String materialId = item.getString(ApiKeys.KEY_MATERIAL_ID);
        String thumbnailUrl = item.optString(ApiKeys.KEY_THUMBNAIL, null);
        String materialFileId = item.getString(ApiKeys.KEY_MATERIAL_FILE_ID);
        String Ad_Id = item.optString(ApiKeys.KEY_AD_ID, null);
        String materialUrl = item.getString(ApiKeys.KEY_MATERIALS);
        // Called without a default, optString gives an empty string rather than null when the link
        // is missing.
        String urlLink = item.optString(ApiKeys.KEY_AD_LINK);

        SenseArMaterial material = new SenseArMaterial();
        material.id = materialId;
        material.materialFileId = materialFileId;
        material.adId = Ad_Id;
        // A missing type becomes -1.
        material.type = item.optInt(ApiKeys.KEY_TYPE, -1);
        material.thumbnail = thumbnailUrl;
        material.materials = materialUrl;
        material.adLink = urlLink;

        JSONArray triggerActions = item.optJSONArray(ApiKeys.KEY_TRIGGER_ACTIONS);
        if (triggerActions != null) {
            int actionCount = triggerActions.length();
            // An empty trigger array is stored as null, the same as a missing one.
            if (actionCount > 0) {
                material.triggerActions = new SenseArMaterial.TriggerAction[actionCount];
                for (int i = 0; i < actionCount; ++i) {
                    material.triggerActions[i] = new SenseArMaterial.TriggerAction();
                    // Each action needs both an id and a tip; a missing field throws and fails the
                    // whole material.
                    material.triggerActions[i].actionId = triggerActions.getJSONObject(i).getInt(ApiKeys.KEY_ACTION_ID);
                    material.triggerActions[i].actionTip = triggerActions.getJSONObject(i).getString(ApiKeys.KEY_ACTION_TIP);
                }
            } else {
                material.triggerActions = null;
            }
        } else {
            material.triggerActions = null;
        }

        material.name = item.optString(ApiKeys.KEY_NAME, null);
        material.adSlogan = item.optString(ApiKeys.KEY_AD_SLOGAN, null);
        material.ideaId = item.optString(ApiKeys.KEY_IDEA_ID, null);
        material.materialInstructions = item.optString(ApiKeys.KEY_MATERIAL_INSTRUCTIONS, null);
        material.extendInfo = item.optString(ApiKeys.KEY_EXTEND_INFO, null);

        String tmpExtendInfo2 = null;
        // isNull covers both a missing key and an explicit JSON null, so neither of them reaches
        // the decoder.
        if (!item.isNull(ApiKeys.KEY_EXTEND_INFO2)) {
            tmpExtendInfo2 = item.optString(ApiKeys.KEY_EXTEND_INFO2);
        }
        if (tmpExtendInfo2 != null && tmpExtendInfo2.length() > 0) {
            try {
                // The value is Base64 text; the decoded bytes become a string in the platform
                // default charset, and a decode failure leaves extendInfo2 null.
                material.extendInfo2 = new String(Base64.decode(tmpExtendInfo2.getBytes(), Base64.DEFAULT));
            } catch (Exception e) {
            }
        }

        return material;
    }

    /**
     * 删除素材
     */
    public boolean deleteMaterial(Context context, SenseArMaterial material) {
        // A null material or file id returns false without touching the cache; pauseDownload and
        // getMaterialPath follow the same rule, the latter returning null.
        if (material != null && material.materialFileId != null) {
            return MaterialCacheManager.getInstance(context).delete(material.materialFileId);
        } else {
            return false;
        }
    }

    /**
     * 获得当前SDK所占储存空间大小
     */
    public long getCacheSize(Context context) {
        // The size is whatever the cache manager reports for its stored files.
        return MaterialCacheManager.getInstance(context).getCacheSize();
    }

    /**
     * 获得下载好的素材路径
     *
     * @param material 通过{@link #fetchMaterialList(String, String, SenseArMaterialType, FetchMaterialListener)} or
     *                 {@link #fetchMaterial(String, String, FetchMaterialListener)}中获取
     * @return 返回素材路径
     */
    public String getMaterialPath(Context context, SenseArMaterial material) {
        if (material != null && material.materialFileId != null) {
            return MaterialCacheManager.getInstance(context).getMaterialPath(material.materialFileId);
        } else {
            return null;
        }
    }

    /**
     * 清理素材缓存
     */
    public void clearCache(Context context) {
        MaterialCacheManager.getInstance(context).clearCache();
    }

    /**
     * 暂停下载
     */
    public boolean pauseDownload(Context context, SenseArMaterial material) {
        if (material != null && material.materialFileId != null) {
            return MaterialCacheManager.getInstance(context).pause(material.materialFileId);
        } else {
            return false;
        }
    }

    /**
     * 在{@link #authorize(Context, String, String, OnAuthorizedListener)} 执行完毕后
     * 调用获得素材文件内容
     *
     * @return 素材文件内容，文件不存在时为null
     */
    public byte[] readMaterialFile() {
        // Reads the file written by downloadMaterialFile during authorize, through the context
        // stored by init.
        File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + ApiKeys.MATERIAL_FILE_NAME);
        if (file.exists()) {
            return FileUtils2.readBytes(file.getPath());
        } else {
            return null;
        }
    }

    /**
     * 重置单例实例
     */
    public void resetInstance() {
        // Clears only the static reference; the static server type and NetworkRequestManager's
        // token and credentials keep their values.
        instance = null;
    }

    /**
     * 检查素材，素材为null时返回true
     */
    public boolean checkMaterial(Context context, SenseArMaterial material) {
        // A null material counts as valid without a cache lookup; otherwise the cache manager's
        // check on the file id decides.
        boolean valid = true;
        if (material != null) {
            valid = MaterialCacheManager.getInstance(context).check(material.materialFileId);
        }

        return valid;
    }

    /**
     * 素材下载结果回调接口
     */
    public interface DownloadMaterialListener {
        /**
         * 下载成功
         *
         * @param material 要下载的素材
         */
        void onDownloadSuccess(SenseArMaterial material);

        /**
         * 下载信息
         *
         * @param material 下载的素材
         * @param percent  百分比
         * @param total    总字节数
         */
        void onDownloadProgress(SenseArMaterial material, float percent, int total);

        /**
         * 下载失败
         *
         * @param material     下载的素材
         * @param errorCode    错误码{@link DownloadErrorCode}
         * @param errorMessage 错误描述
         */
        void onDownloadError(SenseArMaterial material, int errorCode, String errorMessage);
    }

    /**
     * 获取服务商的分组列表回调接口
     */
    public interface FetchGroupsListener {
        /**
         * Receives the groups that had both an id and a name, in server order.
         */
        void onFetchGroupsSuccess(List<SenseArMaterialGroupId> groups);

        /**
         * errorCode is the request's code when no list came back, or JSON_EXCEPTION for a
         * malformed item.
         */
        void onFetchGroupsError(int errorCode, String errorMessage);
    }

    /**
     * 获取服务商的素材列表回调接口
     */
    public interface FetchMaterialListener {
        /**
         * fetchMaterial passes a one-element list; fetchMaterialList passes every item that
         * parsed.
         */
        void onFetchMaterialSuccess(List<SenseArMaterial> materials);

        /**
         * errorCode is the request's code when no JSON came back, or JSON_EXCEPTION when parsing
         * failed or fetchMaterial got an empty id.
         */
        void onFetchMaterialError(int errorCode, String errorMessage);
    }

    /**
     * 取消下载结果回调接口
     */
    public interface CancelDownloadMaterialListener {
        /**
         * @param material     素材
         * @param result       结果
         * @param errorMessage 错误描述
         */
        public void onCancelResult(SenseArMaterial material, int result, String errorMessage);
    }

    /**
     * 素材下载错误代码
     */
    public interface DownloadErrorCode {
        /**
         * Zero means success and each failure has its own negative value; the download listener's
         * errorCode takes these values.
         */
        static final int SUCCESS = 0;

        static final int CANCELLED = -2;    // cancelled

        static final int FILE_ERROR = -4;   // file error

        static final int TIMEOUT = -3;   // socket timeout exception

        /**
         * Used by the fetch calls for parse failures and for an empty material id.
         */
        static final int JSON_EXCEPTION = -5;

        static final int FAILED = -1;       // other failed reason

    }

    /**
     * 鉴权回调接口
     */
    public interface OnAuthorizedListener {
        /**
         * 鉴权成功回调接口
         */
        void onAuthorized();

        /**
         * 鉴权失败回调接口
         *
         * @param errorCode    错误代码
         * @param errorMessage 错误描述
         */
        void onAuthorizeError(AuthorizeErrorCode errorCode, String errorMessage);
    }

    /**
     * 鉴权错误代码
     */
    public enum AuthorizeErrorCode {
        /**
         * key secret 不匹配
         */
        AUTHORIZE_ERROR_KEY_NOT_MATCHED(1),

        /**
         * 请求参数错误
         */
        AUTHORIZE_ERROR_INVALID_ARGUMENT(2),

        /**
         * 网络不通
         */
        AUTHORIZE_ERROR_NETWORK_NOT_AVAILABLE(3),

        /**
         * 其他
         */
        AUTHORIZE_ERROR_UNKNOWN(4);

        AuthorizeErrorCode(int code) {
        }
    }
}
