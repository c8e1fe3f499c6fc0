/*
 * Collects a withdrawal request. On start it loads the available balance, pending amount, fee
 * percentage and bound phone, keeps the parsed fee in ratio, and preselects the bank-card method;
 * typing an amount previews what arrives after the fee. The code button sends a verification code
 * to the bound phone. The withdraw button checks the amount, account fields and code before
 * posting the request and closing the screen.
 */
package com.up.wardrobe.ui.mine;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.up.common.J;
import com.up.common.http.HttpCallback;
import com.up.common.http.Respond;
import com.up.wardrobe.R;
import com.up.wardrobe.conf.Urls;
import com.up.wardrobe.model.WithdrawModel;
import com.up.wardrobe.ui.base.BaseFragmentActivity;

import okhttp3.Call;
import okhttp3.Response;

public class WithdrawActivity extends BaseFragmentActivity {

    private TextView tvCanUse;
    private TextView tvIn;
    private TextView tvPhone;
    private TextView tvRatio;
    private TextView tvReal;// 可到账金额
    private EditText edtMoney;// 提现金额
    private EditText edtCode;// 验证码
    private EditText edtBankName;// 银行名称
    private EditText edtBankId;// 银行账号
    private TextView tvBank;// 银行
    private TextView tvAli;// 支付宝
    private TextView tvWx;// 微信
    /**
     * 提现类型 1,支付宝 2,微信3 银行卡
     */
    private int        wType    = 3;
    private WithdrawModel withdrawModel;
    /**
     * Fee percentage parsed from the loaded info. It stays 0 until the info arrives or when its
     * ratio is not a number, and the preview then shows the full amount.
     */
    private double ratio = 0;

    @Override
    protected int getContentViewId() {
        return R.layout.act_withdraw;
    }

    @Override
    protected void initView() {
        tvCanUse = bind(R.id.tv_can_use);
        tvIn = bind(R.id.tv_in);
        tvPhone = bind(R.id.tv_phone);
        tvRatio = bind(R.id.tv_ratio);
        tvReal = bind(R.id.tv_real);
        tvBank = bind(R.id.tv_bank);
        tvAli = bind(R.id.tv_ali);
        tvWx = bind(R.id.tv_wx);

        edtMoney = bind(R.id.edt_money);
        edtCode = bind(R.id.edt_code);
        edtBankName = bind(R.id.edt_bank_name);
        edtBankId = bind(R.id.edt_bank_id);
    }

    @Override
    protected void initData() {
        load();
        // These selections match the default wType of 3 given in its declaration.
        tvBank.setSelected(true);
        tvAli.setSelected(false);
        tvWx.setSelected(false);
        edtMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try{
                    // Only whole numbers are accepted; empty input, decimals or overflow fall to
                    // the catch and clear the preview. Example: 200 with ratio 0.6 gives 200 -
                    // 200*0.6/100 = 198.8, shown as ￥198.8.
                    int money = Integer.parseInt(s.toString());
                    tvReal.setText("￥"+(money-money*ratio/100));
                }catch (Exception e){
                    tvReal.setText("");

                }
            }
        });
    }

    @Override
    protected void initEvent() {
        tvBank.setOnClickListener(this);
        tvAli.setOnClickListener(this);
        tvWx.setOnClickListener(this);
        bind(R.id.tv_withdraw).setOnClickListener(this);
        bind(R.id.tv_get_code).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_get_code:
            sendCode();
            break;
        // Each method button sets wType and selects only itself among the three.
        case R.id.tv_wx:
            wType = 2;
            tvBank.setSelected(false);
            tvAli.setSelected(false);
            tvWx.setSelected(true);
            break;
        case R.id.tv_bank:
            wType = 3;
            tvBank.setSelected(true);
            tvAli.setSelected(false);
            tvWx.setSelected(false);
            break;
        case R.id.tv_ali:
            wType = 1;
            tvBank.setSelected(false);
            tvAli.setSelected(true);
            tvWx.setSelected(false);
            break;
        case R.id.tv_withdraw:
            withdraw();
            break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        // The bound phone comes from the loaded info, so a tap before that info arrives is
        // ignored.
        if (withdrawModel == null) {
            return;
        }
        J.http().post(Urls.SEND_CODE, ctx, params.sendCode(withdrawModel.getBindPhone(), 2),
                new HttpCallback<Respond<String>>(ctx) {
                    @Override
                    public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                        showToast(res.getMsg());
                    }
                });
    }

    /**
     * 加载
     */
    private void load() {
        J.http().post(Urls.WITHDRAW_INFO, ctx, params.userId(), new HttpCallback<Respond<WithdrawModel>>(ctx) {
            @Override
            public void success(Respond<WithdrawModel> res, Call call, Response response, boolean isCache) {
                withdrawModel = res.getData();
                tvCanUse.setText("￥"+withdrawModel.getCanWithdralMoney());
                tvIn.setText("￥"+withdrawModel.getInWithdralMoney());
                tvRatio.setText(withdrawModel.getCounterRatio()+"%");
                tvPhone.setText("绑定手机:  "+withdrawModel.getBindPhone());
                // A ratio that is not a number leaves ratio at its previous value, which starts at
                // 0.
                try{
                    ratio = Double.parseDouble(withdrawModel.getCounterRatio());
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * 提现
     */
    private void withdraw() {
        String money = edtMoney.getText().toString();
        String bankName = edtBankName.getText().toString();
        String bankId = edtBankId.getText().toString();
        String code = edtCode.getText().toString();

        // Every parse or lookup failure here ends in the catch with the same toast, including a
        // decimal entry, an unparsable available amount or withdrawModel not loaded yet. Example:
        // 30 is rejected as under 50, and 80 against an available 75.5 is rejected as too large.
        try {
            int moneyInt = Integer.parseInt(money);
            if (moneyInt < 50) {
                showToast("提现金额不能少于￥50.00！");
                return;
            }
            if (moneyInt > Double.parseDouble(withdrawModel.getCanWithdralMoney())) {
                showToast("提现金额不能大于可提现金额！");
                return;
            }
        } catch (Exception e) {
            showToast("请输入正确金额！");
            return;
        }

        // The bank name is required only for bank cards, while the account field below is required
        // for every method.
        if (wType == 3) {
            if (TextUtils.isEmpty(bankName)) {
                showToast("请输入银行名称！");
                return;
            }
        }

        if (TextUtils.isEmpty(bankId)) {
            showToast("请输入您的账号！");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码！");
            return;
        }

        // The amount is sent as the typed text rather than the parsed int, and no fee is deducted
        // on this side.
        J.http().post(Urls.WITHDRAW_APPLY, ctx, params.withdraw(money, wType, bankName, bankId, code), new HttpCallback<Respond<String>>(ctx) {
            @Override
            public void success(Respond<String> res, Call call, Response response, boolean isCache) {
                showToast(res.getMsg());
                finish();
            }
        });
    }
}
