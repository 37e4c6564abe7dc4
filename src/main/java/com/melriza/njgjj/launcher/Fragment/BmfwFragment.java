/*
 * Menu screen with seven LinearLayout tiles. findView binds each tile and registers this fragment
 * as its click listener, and onClick maps the tapped tile's view ID to an offline H5 page key
 * passed to OfflineUtils.goToH5. initParams is empty, so nothing is prepared after the views are
 * bound.
 */
package com.melriza.njgjj.launcher.Fragment;

import android.view.View;
import android.widget.LinearLayout;

import com.melriza.njgjj.launcher.Offline.OfflineUtils;
import com.melriza.njgjj.launcher.R;

public class BmfwFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "BmfwFragment";
    private LinearLayout ll_skhkss, ll_dklltzb, ll_jcsxxblb, ll_ajlpcx, ll_ywjbwdcx, ll_hkss, ll_bszn;

    @Override
    protected int getLayout() {
        return R.layout.fragment_bm;
    }

    @Override
    protected void findView(View view) {
        ll_skhkss = (LinearLayout) view.findViewById(R.id.ll_skhkss);
        ll_dklltzb = (LinearLayout) view.findViewById(R.id.ll_dklltzb);
        ll_jcsxxblb = (LinearLayout) view.findViewById(R.id.ll_jcsxxblb);
        ll_ajlpcx = (LinearLayout) view.findViewById(R.id.ll_ajlpcx);
        ll_ywjbwdcx = (LinearLayout) view.findViewById(R.id.ll_ywjbwdcx);
        ll_hkss = (LinearLayout) view.findViewById(R.id.ll_hkss);
        ll_bszn = (LinearLayout) view.findViewById(R.id.ll_bszn);
        // Every tile reports to this fragment's onClick, which tells them apart by view ID.
        ll_skhkss.setOnClickListener(this);
        ll_dklltzb.setOnClickListener(this);
        ll_jcsxxblb.setOnClickListener(this);
        ll_ajlpcx.setOnClickListener(this);
        ll_ywjbwdcx.setOnClickListener(this);
        ll_hkss.setOnClickListener(this);
        ll_bszn.setOnClickListener(this);
    }

    @Override
    protected void initParams() {

    }

    @Override
    public void onClick(View v) {
        // The case list decides the target page, not the field names; for example, ll_skhkss opens
        // "businessGuideTempList" and ll_hkss opens "loanCalculate". A view ID with no case does
        // nothing.
        switch (v.getId()) {
            case R.id.ll_hkss:
                OfflineUtils.goToH5("loanCalculate");
                break;
            case R.id.ll_dklltzb:
                OfflineUtils.goToH5("loanRates");
                break;
            case R.id.ll_jcsxxblb:
                OfflineUtils.goToH5("depositTable");
                break;
            case R.id.ll_ajlpcx:
                OfflineUtils.goToH5("estate");
                break;
            case R.id.ll_ywjbwdcx:
                OfflineUtils.goToH5("branchQuery");
                break;
            case R.id.ll_bszn:
                OfflineUtils.goToH5("businessGuide");
                break;
            case R.id.ll_skhkss:
                OfflineUtils.goToH5("businessGuideTempList");
                break;
        }
    }
}
