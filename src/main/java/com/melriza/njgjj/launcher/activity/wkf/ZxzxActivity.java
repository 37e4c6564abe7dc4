/*
 * Runs the online consultation chat. A tap on send adds the user's question to an in-memory list,
 * and a worker thread posts the question to the ggzxzx01 gateway operation. A main-thread Handler
 * then decodes the reply and appends the centre's answer. Every row goes through addMessage, which
 * refreshes the adapter and scrolls to the end. The request and reply pass through inherited
 * fields (ybmsg, requestBody, resultStr, recode, zfmsg): the worker writes them, and the handler
 * reads them only after it receives its message.
 */
package com.melriza.njgjj.launcher.activity.wkf;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.mobile.common.rpc.RpcException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melriza.njgjj.launcher.Bean.OnImageViewClickListener;
import com.melriza.njgjj.launcher.Bean.ZxzxBean;
import com.melriza.njgjj.launcher.R;
import com.melriza.njgjj.launcher.activity.MBaseActivity;
import com.melriza.njgjj.launcher.adapter.ZxzxAdapter;
import com.melriza.njgjj.launcher.request.Ggzxzx01MpaasgatewayPostReq;
import com.melriza.njgjj.launcher.util.ProgressHUD;
import com.melriza.njgjj.launcher.util.RSA.RSAEncrypt;
import com.melriza.njgjj.launcher.util.TimeUtils;
import com.melriza.njgjj.launcher.util.ToastHelper;
import com.melriza.njgjj.launcher.util.store.StoreUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线咨询：用户输入问题，经 ggzxzx01 发给公积金中心，问题和答复按时间顺序显示在聊天列表里。
 * The user's rows have msgfrom "OUT", the centre's "IN" (ZxzxAdapter draws them on either side).
 * The reply's text is in "answer"; a reply with cmd "picture" carries an image URL, which opens
 * in a viewer when tapped.
 */
public class ZxzxActivity extends MBaseActivity {

    private static final String TAG = "ZxzxActivity";
    /**
     * 用户发出的消息
     */
    public static final String MSG_FROM_USER = "OUT";
    /**
     * 中心的答复
     */
    public static final String MSG_FROM_CENTER = "IN";

    private ListView lv_zxzx;
    private EditText et_zxzx;
    private Button btn_zxzx_send;
    private ZxzxAdapter mAdapter;
    private List<ZxzxBean> mList = new ArrayList<ZxzxBean>();

    @Override
    protected int getLayout() {
        return R.layout.activity_zxzx;
    }

    @Override
    protected void findView() {
        showSyActionBar(false);
        showTitle(true);
        showBackwardView(true);
        setTitle(getString(R.string.own_zxzx_title));
        lv_zxzx = (ListView) findViewById(R.id.lv_zxzx);
        et_zxzx = (EditText) findViewById(R.id.et_zxzx);
        btn_zxzx_send = (Button) findViewById(R.id.btn_zxzx_send);
    }

    /**
     * The adapter must exist before addMessage is used, since that calls notifyDataSetChanged on
     * it. The greeting is put into the list directly and is picked up when the adapter is created.
     */
    @Override
    protected void initParams() {
        // The centre's greeting opens the conversation.
        mList.add(new ZxzxBean(MSG_FROM_CENTER, TimeUtils.getNowYMDHMSTime(), getString(R.string.own_zxzx_welcome), "text"));
        mAdapter = new ZxzxAdapter(this, mList, new OnImageViewClickListener() {
            @Override
            public void onImageViewClick(int position, String url) {
                openImage(url);
            }
        });
        lv_zxzx.setAdapter(mAdapter);
        btn_zxzx_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are dropped, so input of only blanks counts as empty and
                // shows the hint instead of being sent.
                String question = et_zxzx.getText().toString().trim();
                if ("".equals(question)) {
                    ToastHelper.showToast(ZxzxActivity.this, getString(R.string.own_zxzx_hint));
                    return;
                }
                // The user's row is shown and the input cleared before the request starts, so the
                // question stays in the chat even if sending fails.
                addMessage(new ZxzxBean(MSG_FROM_USER, TimeUtils.getNowYMDHMSTime(), question, "text"));
                et_zxzx.setText("");
                hideKeyboard();
                sendQuestion(question);
            }
        });
    }

    /**
     * 提交问题。The reply is handed to handler with what = 0.
     */
    private void sendQuestion(final String question) {
        mProgressHUD = ProgressHUD.show(this, "发送中...", false, false, null);
        taskService.parallelExecute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The question and the stored __token join the parameter map. Its JSON text is
                    // RSA-encrypted with the public key and sent as the single allparams field.
                    ybmsg = getParams("");
                    ybmsg.put("question", question);
                    ybmsg.put("__token", StoreUtils.getStringData("__token"));
                    requestBody = RSAEncrypt.encryptByPublicKey(ybmsg.toJSONString());
                    Ggzxzx01MpaasgatewayPostReq req = new Ggzxzx01MpaasgatewayPostReq();
                    req.allparams = requestBody;
                    resultStr = httpClient.ggzxzx01MpaasgatewayPost(req);
                    Message message = new Message();
                    // what = 0 is the only case the handler acts on; any other value is ignored.
                    message.what = 0;
                    handler.sendMessage(message);
                } catch (RpcException e) {
                    Log.i(TAG, e.toString());
                    showMsgDialog(ZxzxActivity.this, "网络不给力，请检查您的网络后重试！");
                } catch (Exception e) {
                    e.printStackTrace();
                    showMsgDialog(ZxzxActivity.this, "发送失败，请稍后重试！");
                }
            }
        }, "rpc-post");
    }

    /**
     * Created on the main thread with the activity, so the reply is shown on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A null or empty body means nothing came back, so no decryption or parsing is
                    // tried.
                    if (resultStr == null || "".equals(resultStr)) {
                        showMsgDialog(ZxzxActivity.this, "返回数据为空");
                        return;
                    }
                    try {
                        // The reply is decrypted with getRsaDecrypt before parsing. A body that
                        // doesn't become a JSON object throws and shows "返回数据有误".
                        JsonObject json = new JsonParser().parse(getRsaDecrypt(resultStr)).getAsJsonObject();
                        if (json.has("recode")) {
                            recode = json.get("recode").getAsString();
                            if (json.has("msg")) {
                                zfmsg = json.get("msg").getAsString();
                            }
                            // Only recode "000000" counts as success. Any other code shows the
                            // reply's msg, or the earlier zfmsg when this reply has none.
                            if ("000000".equals(recode)) {
                                mProgressHUD.dismiss();
                                // A missing answer becomes "" and adds no row. A missing cmd
                                // defaults to "text", so the answer is plain text unless the
                                // server says "picture".
                                String answer = json.has("answer") ? json.get("answer").getAsString() : "";
                                String cmd = json.has("cmd") ? json.get("cmd").getAsString() : "text";
                                if (!"".equals(answer)) {
                                    addMessage(new ZxzxBean(MSG_FROM_CENTER, TimeUtils.getNowYMDHMSTime(), answer, cmd));
                                }
                            } else {
                                showMsgDialog(ZxzxActivity.this, zfmsg);
                            }
                        } else {
                            showMsgDialog(ZxzxActivity.this, "返回数据为空");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMsgDialog(ZxzxActivity.this, "返回数据有误");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Appends, refreshes and scrolls to the new last row. It touches the adapter and ListView, so
     * it runs on the main thread.
     */
    private void addMessage(ZxzxBean bean) {
        mList.add(bean);
        mAdapter.notifyDataSetChanged();
        lv_zxzx.setSelection(mList.size() - 1);
    }

    /**
     * 点击图片：交给系统查看
     */
    private void openImage(String url) {
        try {
            // The image URL goes to whatever app handles ACTION_VIEW for it; when there is none, a
            // toast is shown instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            ToastHelper.showToast(this, "没有可以查看图片的应用");
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_zxzx.getWindowToken(), 0);
    }
}
