/*
 * Shows one paged list of room-management entries whose source depends on the position argument.
 * Positions 1 and 2 call roomManageUsers with position as the type, 3 calls roomManageAdmins, and
 * any other position loads nothing. Loads, searches, row actions and paging all go through
 * requestManagerList or requestSearchResult. Each of these posts its reply to the handler with its
 * action or state code in arg1. doHandler reloads after a successful reply with code 1 or 2, then
 * tries every reply as a list and either replaces or appends rows depending on loadingMore. page,
 * loadingMore and keyword are shared by the click, paging and reply paths, so each caller sets
 * page and loadingMore before requesting.
 */
package com.calrovel.live.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talbevia.live.R;
import com.calrovel.live.adapter.ManagerAdapter;
import com.calrovel.live.funaction.AdapterCallBack;
import com.calrovel.live.model.MangerModel;
import com.galmeto.base.service.user.UserReposity;
import com.quararen.frame.mvvm.architecture.ReposityManager;
import com.quararen.json.JsonUtil;
import com.quararen.renovace2.RenovaceBean;
import com.quararen.toast.ToastUtil;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class ManagerFragment extends BaseFragment implements
        View.OnClickListener,XRecyclerView.LoadingListener ,
        AdapterCallBack
{

    XRecyclerView recyclerview;
    private ManagerAdapter adapter;

    private View rootView;
    private boolean loadingMore = false;
    /**
     * This list's page counter. Refresh sets it to 1, load-more adds 1.
     */
    private int page = 1;
    private List<MangerModel> managerList;
    /**
     * Read from the arguments in onCreate; 0 when absent, in which case no request is made and the
     * header keeps its default texts.
     */
    private int position;
    /**
     * Passed unchanged to roomManageUsers, so only positions 1 and 2 use it; it defaults to an
     * empty string when the argument is missing.
     */
    private String fragmentData;

    private EditText searchEdit;
    private ImageView clearButton;
    private TextView tipsView;

    /**
     * The values go into the argument bundle and are read back in onCreate.
     */
    public static ManagerFragment newInstance(int index, String data) {
        ManagerFragment fragment = new ManagerFragment();
        Bundle args = new Bundle();
        args.putInt("position", index);
        args.putString("fragmentData", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("position", 0);
            fragmentData = bundle.getString("fragmentData","");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initRecyclerView must run before the first load, because it creates managerList, which
        // the replies fill. The first page is then requested with code 3 for the list positions
        // and state 3 for position 3.
        rootView = inflater.inflate(R.layout.fragment_list,container,false);
        recyclerview = rootView.findViewById(R.id.recyclerview);
        initRecyclerView();

        if(position == 1 || position == 2){
            requestManagerList(page, position, 3, "");
        }

        if(position == 3){
            requestSearchResult(page, 3, "");
        }

        return rootView;
    }

    private void initRecyclerView(){
        managerList = new ArrayList<>();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        View header = LayoutInflater.from(getContext()).inflate(
                R.layout.top_headview_manager, (ViewGroup)rootView.findViewById(android.R.id.content), false);
        initHeader(header);
        recyclerview.addHeaderView(header);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setLoadingListener(this);

        // managerList is handed to the adapter, and doHandler later modifies it in place before
        // calling notifyDataSetChanged.
        adapter = new ManagerAdapter(getContext(),R.layout.item_nowords_manager,managerList,this);
        recyclerview.setAdapter(adapter);


        // Item clicks do nothing. The fragment is passed to the adapter as its AdapterCallBack,
        // and that callback's onManagerAction is the row-action path.
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btnSearch:
                // A search or an add answers with a fresh first page, which replaces the list.
                loadingMore = false;
                page = 1;

                if (position == 1 || position == 2) {
                    // Lists search with code 4 and the current keyword, while position 3 uses
                    // state 1. Both codes make doHandler clear the search box when the list reply
                    // succeeds, and state 1 also triggers a reload after success.
                    requestManagerList(page, position, 4,keyword);
                }

                if(position == 3){
                    requestSearchResult(page,1,keyword);
                }
                break;


            case R.id.btnClear:
                // The watcher then hides the clear button, but keyword keeps its last non-empty
                // value.
                searchEdit.setText("");
                break;
        }
    }

    /**
     * Holds the last non-empty search text; empty text never overwrites it. It is null until
     * something is typed, and both request methods send null as "".
     */
    private volatile String keyword;

    private void initHeader(View view){
        searchEdit = (EditText)view.findViewById(R.id.edit);
        clearButton = (ImageView)view.findViewById(R.id.btnClear);
        Button searchButton = (Button)view.findViewById(R.id.btnSearch);
        tipsView = (TextView)view.findViewById(R.id.strTips);

        if(position == 1){
            searchEdit.setHint(R.string.manager_input_relieve_blacklist);
        }else if(position == 2){
            searchEdit.setHint(R.string.manager_input_relieve_nospeek);
        }else if(position == 3){
            tipsView.setText(R.string.manager_input_tips);
            searchEdit.setHint(R.string.manager_input_addId);
            searchButton.setText(R.string.manager_btn_add_manager);
        }
        // This empty listener is replaced when setOnClickListener(this) is called on the same
        // button below, so clicks reach onClick.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shown on every change; afterTextChanged hides it again when the field ends up
                // empty.
                clearButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.length() > 0){
                    keyword = editable.toString();
                    clearButton.setVisibility(View.VISIBLE);
                }else{
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    /**
     * One what-code serves every request kind; the kind is told apart by arg1.
     */
    private final int doManagerAction = 0x105;

    @Override
    public void doHandler(Message message) {
        super.doHandler(message);
        RenovaceBean<List<MangerModel>> commonListResult = null;
        RenovaceBean model = null;
        switch (message.what){
            case doManagerAction:
                String json = message.obj.toString();
                // arg1 carries the code the request was sent with. For example, onManagerAction on
                // position 1 sends code 2 then 3. A successful code-2 reply triggers another
                // code-3 reload, and every code-3 reply replaces the list because loadingMore is
                // false.
                int state = message.arg1;
                if(state == 1  || state ==2 ){
                    //解除或添加
                    Log.e("MAY", "+++++++++++++++++" + json.toString());
                    model = JsonUtil.fromJson(json, RenovaceBean.class);
                    // The reload uses the current page, which the action and search paths reset to
                    // 1 before requesting.
                    if (model != null && model.isSuccess()) {
                        if (position == 1 || position == 2) {
                            requestManagerList(page, position, 3, "");
                        }
                        if(position == 3){
                            requestSearchResult(page, 3, "");
                        }
                    }
                }
                // Every reply is also tried as a list (an add or remove answers with the new list).
                // A reply that is not a list is only logged.
                try {
                    //数据列表
                    commonListResult = JsonUtil.fromJson(json, new TypeToken<RenovaceBean<List<MangerModel>>>() {}.getType());

                    if (commonListResult != null && commonListResult.isSuccess()) {
                        // Codes 1 and 4 come from the search button, so a successful search
                        // empties the search box.
                        if(searchEdit != null && (state == 1 || state == 4)){
                            searchEdit.setText("");
                        }

                        // After a refresh, search or action the rows are replaced; after
                        // onLoadMore they are appended. For example, if 20 rows are shown and the
                        // page-2 reply holds 10, the list grows to 30.
                        if (!loadingMore) {
                            managerList.clear();
                            managerList.addAll(commonListResult.getData());
                            adapter.notifyDataSetChanged();
                            recyclerview.refreshComplete();
                        } else {
                            managerList.addAll(commonListResult.getData());
                            recyclerview.loadMoreComplete();
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        // A parsed reply that is not a successful list is read again as a plain
                        // result so its message can be shown.
                        model = JsonUtil.fromJson(json, RenovaceBean.class);
                        if (model != null) {
                            ToastUtil.show(getContext(), model.getMessage());
                        }
                    }

                }catch(RuntimeException e){
                    Log.e("MAY", "===================" + json.toString());
                }

                break;

        }
    }

    /**
     * The action code is sent to the server and echoed back as arg1, and a null keyword is sent as
     * "". A failure only shows a toast, so page and loadingMore keep whatever the caller set.
     */
    public void requestManagerList(int page,int type,int action,String keyword){
        ReposityManager.getInstance().getRepository(UserReposity.class)
                .roomManageUsers(page, fragmentData, type, action, keyword == null ? "" : keyword)
                .subscribe(jsonResponse -> {
                    handler.obtainMessage(doManagerAction,action,0,jsonResponse).sendToTarget();
                }, throwable -> ToastUtil.show(getContext(), throwable.getMessage()));
    }

    /**
     * state serves both as the request parameter and as arg1; note the parameter order here is
     * state, keyword, page.
     */
    public void requestSearchResult(int page,int state,String keyword){
        ReposityManager.getInstance().getRepository(UserReposity.class)
                .roomManageAdmins(state, keyword == null ? "" : keyword, page)
                .subscribe(jsonResponse -> {
                    handler.obtainMessage(doManagerAction, state, 0, jsonResponse).sendToTarget();
                }, throwable -> ToastUtil.show(getContext(), throwable.getMessage()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped when the view is destroyed; initRecyclerView creates a fresh list when the view
        // is built again.
        if(managerList != null){
            managerList = null;
        }
    }


    @Override
    public void onRefresh() {
        // The reload starts after a one-second delay. refreshComplete is called right after
        // sending, and again when the list reply arrives in doHandler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingMore = false;
                page = 1;

                if (position == 1 || position == 2) {
                    requestManagerList(page, position, 3, "");
                }
                if(position == 3){
                    requestSearchResult(page, 3, "");
                }

                recyclerview.refreshComplete();
                adapter.notifyDataSetChanged();
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // loadingMore stays true until the next refresh, search or row action; until then
                // list replies are appended.
                page += 1;
                loadingMore = true;
                if (position == 1 || position == 2) {
                    requestManagerList(page, position, 3, "");
                }
                if(position == 3){
                    requestSearchResult(page, 3, "");
                }

                // The loading footer is closed at once, and doHandler closes it again when the
                // appended page arrives.
                recyclerview.loadMoreComplete();
                adapter.notifyDataSetChanged();
            }
        }, 1000);
    }

    /**
     * Two requests go out: the action with code 2 and the user id, then an immediate reload with
     * code 3. Their replies may arrive in either order, and a successful code-2 reply triggers one
     * more reload.
     */
    @Override
    public void onManagerAction(String userid) {
        // The list is reloaded from its first page, so the replies replace it rather than append.
        loadingMore = false;
        page = 1;

        if(position == 1 || position == 2){
            requestManagerList(page, position, 2, userid);
            requestManagerList(page, position, 3, "");
        }

        if(position == 3){
            requestSearchResult(page,2,userid);
            requestSearchResult(page, 3, "");
        }
    }



}
