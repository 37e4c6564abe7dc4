/*
 * Shows a paged news list for one of four categories chosen in a segmented tab bar, with
 * pull-to-refresh and load-more from a SmartRefreshLayout. Each load runs an encrypted RPC on a
 * background thread with the current pagenum, pagerows and classification. It stores the reply in
 * the inherited resultStr and posts message 0, with the load kind in arg1. The handler decodes the
 * reply, appends the page to mAllList and posts arg1 again. Kind 1 rebuilds the adapter and ends
 * the refresh; kind 2 notifies the existing adapter and ends the load-more.
 */
package com.melriza.njgjj.launcher.Fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alipay.mobile.antui.segement.AUSegment;
import com.alipay.mobile.common.rpc.RpcException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.njgjj.launcher.Bean.NewsAndInformListBean;
import com.melriza.njgjj.launcher.R;
import com.melriza.njgjj.launcher.activity.news.ZxDetailsAvtivity;
import com.melriza.njgjj.launcher.adapter.NewsListAdapter;
import com.melriza.njgjj.launcher.request.Ggxwzx01MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.util.ProgressHUD;
import com.melriza.njgjj.launcher.util.RSA.RSAEncrypt;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯Fragment
 */
public class ZxFragment extends BaseFragment {
    private AUSegment zx_ausegment;
    private ListView lv_news;
    private SmartRefreshLayout srfresh;
    private NewsListAdapter mAdapter;
    /**
     * Holds the last page parsed by message 0; cases 1 and 2 read its size to decide whether to
     * advance pagenum.
     */
    private List<NewsAndInformListBean> list;
    /**
     * Holds all pages loaded so far for the current classification; the adapter and item clicks
     * both index into it.
     */
    private List<NewsAndInformListBean> mAllList = new ArrayList<>();
    /**
     * Zero-based page index sent with each request; after two full pages of 10 it is 2.
     */
    private int pagenum = 0;
    private int pagerows = 10;
    private String buzType="5527";
    private String classification="1410";//分类:1410政务公开,1420工作动态,1430新闻动态,1440政策法规

    protected boolean isInit = false;
    protected boolean mHasLoadedOnce;

    @Override
    protected int getLayout() {
        return R.layout.fragment_zx;
    }

    @Override
    protected void findView(View view) {
        zx_ausegment = view.findViewById(R.id.zx_ausegment);
        lv_news = view.findViewById(R.id.lv_news);
        srfresh = view.findViewById(R.id.srl_refresh);
        srfresh.setRefreshHeader(new ClassicsHeader(getActivity()));//设置 Header 为经典风格
        srfresh.setRefreshFooter(new ClassicsFooter(getActivity()));//设置 Footer 为经典风格
        zx_ausegment.resetTabView(new String[]{"政务公开", "工作动态", "新闻动态", "政策法规"});
        // isInit is set as soon as the views exist, so the visibility check can trigger the first
        // load from here.
        isInit = true;
        isCanLoadData();
    }

    @Override
    protected void initParams() {
        // 刷新列表
        srfresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh restarts at page 0 with a new list object; the adapter keeps the old
                // list until case 1 builds a new adapter on this one.
                pagenum = 0;
                mAllList = new ArrayList<>();
                loadData(1);
            }
        });

        srfresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests the current pagenum, which case 1 or 2 already advanced after the last
                // full page.
                loadData(2);
            }
        });

        // tab点击事件
        zx_ausegment.setTabSwitchListener(new AUSegment.TabSwitchListener() {
            @Override
            public void onTabClick(int index, View tab) {
                // Each tab index maps to its classification code, and every switch restarts paging
                // from page 0 through getLoadData.
                switch (index) {
                    case 0:
                        //政务公开
                        classification="1410";
                        getLoadData();
                        break;
                    case 1:
                        //工作动态
                        classification="1420";
                        getLoadData();
                        break;
                    case 2:
                        //新闻动态
                        classification="1430";
                        getLoadData();
                        break;
                    case 3:
                        //政策法规
                        classification="1440";
                        getLoadData();
                        break;
                    default:
                        break;
                }
            }
        });

        lv_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ZxDetailsAvtivity.class);
                // position is used as an index into mAllList, the list the adapter is built on.
                intent.putExtra("titleId", mAllList.get(position).getTitleId());
                startActivity(intent);
            }
        });
    }

    /**
     * Clears the list in place when an adapter exists, so it shows an empty list at once.
     * setNoMoreData(false) re-arms load-more after an earlier finishLoadMoreWithNoMoreData.
     */
    private void getLoadData() {
        pagenum = 0;
        srfresh.setNoMoreData(false);
        if (mAdapter != null) {
            mAllList.clear();
            mAdapter.notifyDataSetChanged();
        } else {
            mAllList = new ArrayList<>();
        }
        loadData(1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    /**
     * Loads the first page once the views exist and the fragment is visible; mHasLoadedOnce is set
     * only after a "000000" reply, so an earlier failure loads again on the next visibility
     * change.
     */
    private void isCanLoadData() {
        if (!isInit || !getUserVisibleHint() || mHasLoadedOnce) {
            return;
        }

        loadData(1);
    }

    /**
     * index is passed through as arg1: 1 for the first page or a refresh, 2 for load-more. The
     * progress HUD shown here is dismissed by the handler on the null-reply and "000000" paths.
     */
    private void loadData(final int index) {
        Log.i("ZxFragment", "ABCDEFG");
        mProgressHUD = ProgressHUD.show(getActivity(), "加载中...", false, false, null);
        taskService.parallelExecute(new Runnable() {
            public void run() {
                try {
                    ybmsg = getParams(buzType);
                    // The message carries a fixed certinum, the current page fields and the
                    // selected classification, all read on this thread at send time, before RSA
                    // encryption.
                    ybmsg.put("certinum","110101199001010011");
                    ybmsg.put("pagenum", pagenum);
                    ybmsg.put("pagerows", pagerows);
                    ybmsg.put("classification", classification);
                    requestBody = RSAEncrypt.encryptByPublicKey(ybmsg.toJSONString());
                    Ggxwzx01MpaasgatewayPostReq req = new Ggxwzx01MpaasgatewayPostReq();
                    req.allparams = requestBody;
                    // resultStr is a shared field that the handler reads once the message arrives.
                    resultStr = httpClient.ggxwzx01MpaasgatewayPost(req);

                    Message message = new Message();
                    message.what = 0;
                    message.arg1 = index;
                    handler.sendMessage(message);

                } catch (RpcException e) {
                    // Ended on the main thread: a late failure makes the layout end it at once, on this thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            srfresh.finishRefresh();
                            srfresh.finishLoadMore();
                        }
                    });
                    Log.i("XwdtActivity.this", e.toString());
                    // Every branch shows the same text; they differ only in the exception text
                    // they test.
                    if (e.toString().contains("SocketTimeoutException")) {
                        //网络不给力
                        showMsgDialog(getActivity(), "网络不给力，请检查您的网络后重试！");
                    } else if (e.toString().contains("httpcode-404")) {
                        //网页无法打开
                        showMsgDialog(getActivity(), "网络不给力，请检查您的网络后重试！");
                    } else {
                        showMsgDialog(getActivity(), "网络不给力，请检查您的网络后重试！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "rpc-post");
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //网站新闻
                case 0:
                    try {
                        // A null reply dismisses the HUD, shows a notice and skips the paging
                        // cases.
                        if (resultStr == null) {
                            mProgressHUD.dismiss();
                            showMsgDialog(getActivity(), "返回数据为空");
                            break;
                        }
                        String jsonStr = getRsaDecrypt(resultStr);
                        JsonObject json = new JsonParser().parse(jsonStr).getAsJsonObject();
                        if (json == null) {
                            srfresh.finishRefresh();
                            srfresh.finishLoadMore();
                            showMsgDialog(getActivity(), "返回数据为空");
                            break;
                        }
                        if (json.has("recode")) {
                            recode = json.get("recode").getAsString();
                            if (json.has("msg")) {
                                zfmsg = json.get("msg").getAsString();
                            }
                            if ("000000".equals(recode)) {
                                mProgressHUD.dismiss();
                                mHasLoadedOnce = true;
                                if (json.has("result")) {
                                    Gson gson = new Gson();
                                    // Gson maps the result element straight to
                                    // ArrayList<NewsAndInformListBean>, and the page is appended,
                                    // so mAllList grows by one page per successful call.
                                    list = gson.fromJson(json.get("result"), new TypeToken<ArrayList<NewsAndInformListBean>>() {}.getType());
                                    mAllList.addAll(list);
                                    // Sends an empty message whose what equals arg1, so 1 goes to
                                    // case 1 and 2 goes to case 2.
                                    handler.sendEmptyMessage(msg.arg1);
                                } else {
                                    srfresh.finishRefresh();
                                    srfresh.finishLoadMore();
                                }
                            } else {
                                srfresh.finishRefresh();
                                srfresh.finishLoadMore();
                                // Any other recode shows the reply's msg text, kept in zfmsg.
                                showMsgDialog(getActivity(), zfmsg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        srfresh.finishRefresh();
                        srfresh.finishLoadMore();
                        showMsgDialog(getActivity(), "返回数据有误");
                    }
                    break;
                case 1:
                    Log.i("XwdtActivity.this", "mAllList==" + mAllList.size());
                    // With pagerows 10, a page of 10 moves pagenum from 0 to 1; a page of 7 marks
                    // no more data and leaves pagenum as it is.
                    if (list.size() >= pagerows) {
                        pagenum++;
                    } else {
                        srfresh.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                    }
                    // A new adapter is bound to the current mAllList each time, which matters
                    // after a refresh replaced that list object.
                    mAdapter = new NewsListAdapter(getActivity(), mAllList);
                    lv_news.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    srfresh.finishRefresh();
                    break;

                case 2:
                    // Uses the same paging rule as case 1; the page is already in mAllList, so
                    // notifying the adapter is enough to show it.
                    if (list.size() >= pagerows) {
                        pagenum++;
                    } else {
                        srfresh.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                    }
                    srfresh.finishLoadMore();
                    // Builds the adapter when the first load failed.
                    if (mAdapter == null) {
                        mAdapter = new NewsListAdapter(getActivity(), mAllList);
                        lv_news.setAdapter(mAdapter);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };
}
