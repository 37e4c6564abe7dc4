/*
 * Shows a paged list of news items with pull-to-refresh and load-more. Each load runs as a
 * background task. The task adds the page number, page size and classification to the base
 * parameters for buzType, RSA-encrypts them and posts them. It stores the reply in the inherited
 * resultStr field and sends a message with what 0 to the handler. On the handler's thread the
 * reply is decrypted and parsed, the page is appended to mAllList, and arg1 is re-sent, so case 1
 * finishes a refresh and case 2 finishes a load-more. pagenum, list and mAllList are state shared
 * by the listeners, the task and the handler.
 */
package com.melriza.njgjj.launcher.activity.news;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.ListView;

import com.alipay.mobile.common.rpc.RpcException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.melriza.njgjj.launcher.Bean.NewsAndInformListBean;
import com.melriza.njgjj.launcher.R;
import com.melriza.njgjj.launcher.activity.MBaseActivity;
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

public class XwdtActivity extends MBaseActivity {

    private ListView lv_news;
    private NewsListAdapter mAdapter;
    private SmartRefreshLayout srfresh;
    /**
     * Holds only the last page parsed; cases 1 and 2 read its size to decide paging, and case 0
     * sets it just before sending either.
     */
    private List<NewsAndInformListBean> list;
    /**
     * Accumulates every page since the last refresh; the adapter is built on this list.
     */
    private List<NewsAndInformListBean> mAllList = new ArrayList<>();
    /**
     * Zero-based page index sent with each request. It advances only after a full page arrives, so
     * after a short or failed page the next load-more asks for the same page again.
     */
    private int pagenum = 0;
    /**
     * The handler compares each page's size with this to tell whether more pages follow.
     */
    private int pagerows = 10;
    private String buzType = "5527";                //新闻动态交易码
    private String classification = "1430";         //新闻动态分类
    @Override
    protected int getLayout() {
        return R.layout.activity_xwdt;
    }

    @Override
    protected void findView() {
        setTitle("新闻动态");
        lv_news=(ListView) findViewById(R.id.lv_news);
        srfresh = (SmartRefreshLayout) findViewById(R.id.srl_refresh);
    }

    @Override
    protected void initParams() {
        srfresh.setRefreshHeader(new ClassicsHeader(this));
        srfresh.setRefreshFooter(new ClassicsFooter(this));
        // The first load runs as a refresh, so case 1 renders its reply and sets the adapter.
        loadData(1);//1刷新 2加载更多
        srfresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting pagenum and replacing mAllList before loading makes case 1 show page 0
                // alone instead of appending it to the old rows.
                pagenum = 0;
                mAllList=new ArrayList<>();
                loadData(1);//1刷新 2加载更多

            }
        });
        srfresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Uses the current pagenum, which case 1 or 2 raised after the previous full page.
                loadData(2);//1刷新 2加载更多
            }
        });
    }
    /**
     * Created without a Looper argument, so it handles messages on the thread that creates the
     * activity; every view update below happens there, not on the request thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        if (resultStr == null) {
                            mProgressHUD.dismiss();
                            showMsgDialog(XwdtActivity.this,"返回数据为空");
                            return;
                        }
                        // The reply is RSA-decrypted before parsing; a decrypt or parse failure
                        // falls to the catch below, which ends both refresh states.
                        JsonObject json = new JsonParser().parse(getRsaDecrypt(resultStr)).getAsJsonObject();
                        if (json!=null){
                            if (json.has("recode")) {
                                recode = json.get("recode").getAsString();
                                if (json.has("msg")) {
                                    zfmsg = json.get("msg").getAsString();
                                }
                                // Only recode 000000 counts as success. Any other code shows
                                // zfmsg, which is a field, so a reply without msg shows the msg
                                // from an earlier reply.
                                if (("000000").equals(recode)) {
                                    mProgressHUD.dismiss();
                                    if (json.has("result")){
                                        Gson gson=new Gson();
                                        // Parses the result array into list for the paging check
                                        // in case 1 or 2, then appends it to the full list.
                                        list=gson.fromJson(json.get("result"),new TypeToken<ArrayList<NewsAndInformListBean>>(){}.getType());
                                        mAllList.addAll(list);
                                        // Routes to case 1 or 2 with the index that loadData was
                                        // called with.
                                        handler.sendEmptyMessage(msg.arg1);
                                    } else {
                                        srfresh.finishRefresh();
                                        srfresh.finishLoadMore();
                                    }
                                } else {
                                    srfresh.finishRefresh();
                                    srfresh.finishLoadMore();
                                    showMsgDialog(XwdtActivity.this,zfmsg);
                                }
                            }
                        }else {
                            srfresh.finishRefresh();
                            srfresh.finishLoadMore();
                            showMsgDialog(XwdtActivity.this,"返回数据为空");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        srfresh.finishRefresh();
                        srfresh.finishLoadMore();
                        showMsgDialog(XwdtActivity.this, "返回数据有误");
                    }
                    break;
                case 1:
                    Log.i("XwdtActivity.this","mAllList=="+mAllList.size());
                    // Example: with pagerows 10, a page of 10 items moves pagenum from 0 to 1, so
                    // the next load-more asks for page 1; a page of 7 instead marks the footer as
                    // having no more data.
                    if (list.size()>=pagerows){
                        //每页10条,如果返回list达到10认为还可以继续加载,否则就执行完成加载更多
                        pagenum++;
                    }else {
                        srfresh.finishLoadMoreWithNoMoreData();
                    }
                    // A new adapter is built on each refresh because the refresh listener may have
                    // replaced mAllList with a new list object.
                    mAdapter = new NewsListAdapter(XwdtActivity.this,mAllList);
                    lv_news.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    srfresh.finishRefresh();
                    break;
                case 2:
                    // Same page-size rule as case 1, but this case ends the load-more state rather
                    // than the refresh state.
                    if (list.size()>=pagerows){
                        //每页10条,如果返回list达到10认为还可以继续加载,否则就执行完成加载更多
                        pagenum++;
                    }else {
                        srfresh.finishLoadMoreWithNoMoreData();
                    }
                    srfresh.finishLoadMore();
                    // Uses the adapter built by an earlier case 1, or builds it when the first
                    // load failed.
                    if (mAdapter == null) {
                        mAdapter = new NewsListAdapter(XwdtActivity.this,mAllList);
                        lv_news.setAdapter(mAdapter);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
    private void loadData(final int index){
        // The HUD goes into the inherited mProgressHUD, which case 0 dismisses on a null reply or
        // on success.
        mProgressHUD = ProgressHUD.show(this,"加载中...", false, true,null);
        taskService.parallelExecute(new Runnable() {
            @Override
            public void run() {
                try {
                    // pagenum is read here, on the task thread, when the task runs rather than
                    // when loadData is called.
                    ybmsg = getParams(buzType);
                    ybmsg.put("pagenum",pagenum);
                    ybmsg.put("pagerows",pagerows);
                    ybmsg.put("classification",classification);
                    // The whole parameter JSON is encrypted with the public key and sent as the
                    // single allparams field.
                    requestBody = RSAEncrypt.encryptByPublicKey(ybmsg.toJSONString());
                    Ggxwzx01MpaasgatewayPostReq req =new Ggxwzx01MpaasgatewayPostReq();
                    req.allparams = requestBody;
                    // Blocks this background thread until the gateway replies or throws.
                    resultStr = httpClient.ggxwzx01MpaasgatewayPost(req);
                    Message message = new Message();
                    message.what = 0;
                    // arg1 carries the refresh or load-more index through case 0 to the matching
                    // case.
                    message.arg1=index;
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
                    Log.i("XwdtActivity.this",e.toString());
                    // Timeouts and HTTP 404 share one network message; any other RPC error shows
                    // the exception text.
                    if (e.toString().contains("SocketTimeoutException")) {
                        showMsgDialog(XwdtActivity.this,"网络不给力，请检查您的网络后重试！");
                    }  else if(e.toString().contains("httpcode-404")) {
                        showMsgDialog(XwdtActivity.this,"网络不给力，请检查您的网络后重试！");
                    }  else {
                        showMsgDialog(XwdtActivity.this,e.toString());
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },"rpc-post");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
