/*
 * Shows a categorized function list: a segmented tab bar above a RecyclerView with one row per
 * FunctionItem, and each row holds a grid of its sub-items. initParams first fills mList from a
 * stored reply or from the bundled ywdt.json, then calls setData, which builds the tabs and the
 * adapter. Once the fragment is both initialized and visible, isCanLoadData starts one background
 * RPC. Its encrypted reply goes into the inherited resultStr and is handled on the handler's
 * looper. On recode "000000" the handler stores the reply, sets the isBmRequest flag, replaces
 * mList and calls setData again.
 */
package com.melriza.njgjj.launcher.Fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.mobile.antui.model.ItemCategory;
import com.alipay.mobile.antui.segement.AUSegment;
import com.alipay.mobile.common.rpc.RpcException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.njgjj.launcher.Bean.FunctionItem;
import com.melriza.njgjj.launcher.R;
import com.melriza.njgjj.launcher.adapter.MainGridAdapter;
import com.melriza.njgjj.launcher.request.Ggsygn01MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.util.OrderConfirmGridView;
import com.melriza.njgjj.launcher.util.RSA.RSAEncrypt;
import com.melriza.njgjj.launcher.util.Utils;
import com.melriza.njgjj.launcher.util.store.StoreUtils;

import java.util.ArrayList;
import java.util.List;

public class YwdtFragment extends BaseFragment {
    private String TAG = "YwdtFragment";
    private RecyclerView recycler_view;
    private LinearLayoutManager mManager;
    /**
     * Holds one ItemCategory per FunctionItem, in the same order, so tab index i and list position
     * i name the same category.
     */
    private List<ItemCategory> list;
    private AUSegment ausegment;
    private List<FunctionItem> mList;
    private TabRecyclerAdapter mAdapter;

    /**
     * isInit is set at the end of initParams; together with the visibility hint and mHasLoadedOnce
     * it gates the RPC in isCanLoadData.
     */
    protected boolean isInit = false;
    /**
     * Set only after a "000000" reply, so a failed or rejected request runs again on the next
     * visibility change.
     */
    protected boolean mHasLoadedOnce;

    @Override
    protected int getLayout() {
        return R.layout.fragment_ywdt;
    }

    @Override
    protected void findView(View view) {
        ausegment = view.findViewById(R.id.ausegment);
        recycler_view = view.findViewById(R.id.recycler_view);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void initParams() {
        // getFalseData reads the isBmRequest flag, which the handler sets only after storing a
        // reply under requestData. Both branches end in setData, so mList must be filled by then.
        if (StoreUtils.getFalseData("isBmRequest")) {
            getRequestData();
            setData();
        } else {
            getLocalData();
            setData();
        }
        StoreUtils.setBooleanData("isBmFirstEnter",false);
        // isInit must be true before isCanLoadData runs, or it returns at once; setUserVisibleHint
        // may have fired earlier while isInit was still false, and this call covers that case.
        isInit = true;
        isCanLoadData();
    }

    /**
     * Scrolls so the item whose funcname equals title sits at the top. The loop does not break, so
     * with duplicate names the last match wins, and no match leaves the scroll unchanged. title
     * must be non-null whenever mList is non-empty, since equals is called on it.
     */
    private void setTzCurrent(String title) {
        for (int i = 0; i < mList.size(); i++) {
            if (title.equals(mList.get(i).getFuncname())) {
                mManager.scrollToPositionWithOffset(i,0);
            }
        }
    }

    /**
     * Reads the bundled ywdt.json through Utils.getJson and takes its "result" array as mList; the
     * array is turned back into a string so Gson can map it to ArrayList<FunctionItem>.
     */
    private void getLocalData() {
        //首次进入页面 没有缓存数据获取本地资源
        String json = Utils.getJson("ywdt.json", getActivity());
        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
        mList = new Gson().fromJson(jsonObject.get("result").getAsJsonArray().toString(), new TypeToken<ArrayList<FunctionItem>>() {}.getType());
    }

    /**
     * Any exception while reading the stored requestData falls back to the bundled ywdt.json, so
     * mList is still filled. Examples are a missing string, JSON that is not an object, or no
     * "result" key.
     */
    private void getRequestData() {
        //非首次 判断是否有缓存数据
        try {
            //有缓存数据，获取缓存数据
            JsonObject jsonObject = new JsonParser().parse(StoreUtils.getStringData("requestData")).getAsJsonObject();
            mList = new Gson().fromJson(jsonObject.get("result").getAsJsonArray().toString(), new TypeToken<ArrayList<FunctionItem>>() {}.getType());
        } catch (Exception e1) {
            //无缓存数据 获取本地json
            String json = Utils.getJson("ywdt.json", getActivity());
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
            mList = new Gson().fromJson(jsonObject.get("result").getAsJsonArray().toString(), new TypeToken<ArrayList<FunctionItem>>() {}.getType());
        }
    }

    /**
     * Runs again after each successful RPC, so every call builds a fresh tab list, adapter and
     * layout manager and registers both listeners anew.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void setData() {
        list = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            ItemCategory bean = new ItemCategory();
            bean.categoryname = mList.get(i).getFuncname();
            list.add(bean);
        }

        ausegment.init(list);
        mAdapter = new TabRecyclerAdapter();
        mManager = new LinearLayoutManager(getActivity());
        recycler_view.setAdapter(mAdapter);
        recycler_view.setLayoutManager(mManager);
        // A View scroll-change listener needs API 23, hence the TargetApi annotation; the tab is
        // only reselected when the first visible position differs from it.
        recycler_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 滑动RecyclerView设置选中的tab
                int firstVisibleItemPosition = mManager.findFirstVisibleItemPosition();
                if (ausegment.getCurrentIndex() != firstVisibleItemPosition) {
                    ausegment.setCurrentSelTab(firstVisibleItemPosition);
                }
            }
        });
        // tab点击事件
        ausegment.setTabSwitchListener(new AUSegment.TabSwitchListener() {
            @Override
            public void onTabClick(int index, View tab) {
                // Offset 0 puts the chosen category's row at the top; the tab index can be used as
                // the adapter position because the tabs were built from mList in the same order.
                mManager.scrollToPositionWithOffset(index, 0);
            }
        });

        // The arguments must hold a "title" string; it picks the category scrolled to first, and
        // after an RPC reload the view returns to that same category.
        String title = getArguments().getString("title");
        setTzCurrent(title);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The framework can call this before initParams, in which case isCanLoadData stops at the
        // isInit check.
        isCanLoadData();
    }

    /**
     * Returns unless the fragment is initialized, visible and not yet loaded. The RPC runs off the
     * main thread through taskService: getParams("") builds the message, it is RSA-encrypted with
     * the public key and sent as allparams. Only message id 0 is posted, and the handler reads
     * resultStr directly.
     */
    private void isCanLoadData() {
        if (!isInit || !getUserVisibleHint() || mHasLoadedOnce) {
            return;
        }

        taskService.parallelExecute(new Runnable() {
            public void run() {
                try {
                    ybmsg = getParams("");
                    requestBody = RSAEncrypt.encryptByPublicKey(ybmsg.toJSONString());
                    Ggsygn01MpaasgatewayPostReq req = new Ggsygn01MpaasgatewayPostReq();
                    req.allparams = requestBody;
                    resultStr = httpClient.ggsygn01MpaasgatewayPost(req);

                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);

                } catch (RpcException e) {
                    // Timeouts and 404s are told apart only by the exception text; no branch posts
                    // a message, so the handler does not run and mHasLoadedOnce stays false.
                    if (e.toString().contains("SocketTimeoutException")){
                        //网络不给力
                    }else if (e.toString().contains("httpcode-404")){
                        //网页无法打开
                    }else {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "rpc-post");
    }

    /**
     * Adapter over mList plus two trailing positions: a header view at mList.size() and a spacer
     * footer after it. The heights recorded in its fields size the footer.
     */
    public class TabRecyclerAdapter extends RecyclerView.Adapter {
        public static final int VIEW_TYPE_FOOTER = 3;
        public static final int VIEW_TYPE_HEADER = 2;
        public static final int VIEW_TYPE_ITEM = 1;
        private int parentHeight;
        private int itemHeight;
        private int headerHeight;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == VIEW_TYPE_ITEM) {
                final View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_list, parent, false);
                // A new row has no height until it is laid out, so the height read is posted to
                // run after layout; each created row overwrites the same two fields.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        parentHeight = recycler_view.getHeight();// 全部的高度
                        itemHeight = view.getHeight();
                    }
                });
                return new ItemViewHolder(view);
            } else if (viewType == VIEW_TYPE_HEADER) {
                final View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.header_recycler, parent, false);
                // measure(0, 0) passes UNSPECIFIED specs, since 0 is that mode with size 0, which
                // gives the header's natural height at once.
                view.measure(0, 0);
                headerHeight = view.getMeasuredHeight();
                return new HeaderViewHolder(view);
            } else {
                // An empty View with no layout inflated. Its height makes one row, the header and
                // this spacer add up to the list height when rows share the measured height. That
                // lets scrollToPositionWithOffset bring the last category to the top.
                View view = new View(parent.getContext());
                // The spacer height is list height minus one item row minus the header. For
                // example, 1600 - 400 - 30 = 1170. The row values are the last measured ones,
                // which are 0 until a posted measurement has run; the header is measured when made.
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parentHeight - itemHeight - headerHeight));
                return new FooterViewHolder(view);
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header and footer positions carry no bound data; every other position is an
            // ItemViewHolder, so the casts below hold.
            if (position == mList.size() || position == mList.size() + 1) return;
            ((ItemViewHolder) holder).mTitle.setVisibility(View.VISIBLE);
            ((ItemViewHolder) holder).mTitle.setText(mList.get(position).getFuncname());
            ((ItemViewHolder) holder).gridview.setFocusable(false);
            // A new grid adapter is made on each bind, so a recycled holder shows the sub-items of
            // its current position.
            MainGridAdapter adapter = new MainGridAdapter(getActivity(), mList.get(position).getSubList());
            ((ItemViewHolder) holder).gridview.setAdapter(adapter);
        }

        @Override
        public int getItemCount() {
            // Adds two positions for the header and the footer; with 5 categories the count is 7.
            return mList.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            // With 5 categories, positions 0 to 4 give VIEW_TYPE_ITEM, 5 gives VIEW_TYPE_HEADER
            // and 6 gives VIEW_TYPE_FOOTER, so the header comes after the items.
            return position == mList.size() ? VIEW_TYPE_HEADER : (position == mList.size() + 1 ? VIEW_TYPE_FOOTER : VIEW_TYPE_ITEM);
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            private TextView mTitle;
            private OrderConfirmGridView gridview;

            public ItemViewHolder(View itemView) {
                super(itemView);
                mTitle = itemView.findViewById(R.id.title);
                gridview = itemView.findViewById(R.id.gridview);
            }
        }

        class FooterViewHolder extends RecyclerView.ViewHolder {
            public FooterViewHolder(View itemView) {
                super(itemView);
            }
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            public HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * The no-argument constructor binds it to the looper of the thread that builds the fragment;
     * the code below touches views, so that must be the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //带网络访问的功能列表查询接口
                case 0:
                    // resultStr is an inherited field written by the background task; when it is
                    // null, nothing changes.
                    if (resultStr == null) {
                        return;
                    }

                    try {
                        // getRsaDecrypt reverses the reply's encryption before parsing; a decrypt
                        // or parse failure lands in the catch and leaves mList as it was.
                        String jsonStr = getRsaDecrypt(resultStr);
                        JsonObject json = new JsonParser().parse(jsonStr).getAsJsonObject();
                        if (json != null && json.has("recode")) {
                            recode = json.get("recode").getAsString();
                            if (json.has("msg")) {
                                zfmsg = json.get("msg").getAsString();
                            }

                            if ("000000".equals(recode)) {
                                // The raw reply is stored so getRequestData can rebuild mList from
                                // it on a later start, and isBmRequest sends initParams down that
                                // path.
                                StoreUtils.setStringData("requestData", json.toString());
                                StoreUtils.setBooleanData("isBmRequest", true);
                                mHasLoadedOnce = true;
                                mList = new Gson().fromJson(json.get("result").getAsJsonArray().toString(), new TypeToken<ArrayList<FunctionItem>>() {}.getType());
                                // setData rebuilds the tabs and adapter from the new mList and
                                // scrolls back to the argument's title.
                                setData();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
