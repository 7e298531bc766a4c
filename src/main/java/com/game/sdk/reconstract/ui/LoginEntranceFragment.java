/*
 * Runs the SDK's account login screen, offering sign-in by SMS code or by password and linking to
 * register, password recovery, quick login, other login ways, the protocol page and customer
 * service. The current mode is held only in the text of login_by_pwd_code: while it reads 验证码登录
 * the password box is shown, while it reads 密码登录 the code box is shown, and onClick, onItemClicked
 * and changeStateSmsOrPassw all read or write that text. A saved account is represented by eight
 * asterisks in the password box plus its token in selectToken, which sends the login through
 * loginByToken instead of a password check. onCreateView finds the views and defaults to code
 * mode, onViewCreated then prefills fields from a stored login_type, and requests go through
 * LoginPresenter, which is given this fragment as its view.
 */
package com.game.sdk.reconstract.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.sdk.reconstract.adapter.SelectListAdapter;
import com.game.sdk.reconstract.listeners.HttpRequestCallback;
import com.game.sdk.reconstract.manager.FileUserInfoManager;
import com.game.sdk.reconstract.manager.LoginManager;
import com.game.sdk.reconstract.manager.LoginPresenter;
import com.game.sdk.reconstract.model.User;
import com.game.sdk.reconstract.presenter.RegisterPresenter;
import com.game.sdk.reconstract.ui.dialog.DialogCaveatOrSelNum;
import com.game.sdk.reconstract.utils.AppInfoUtils;
import com.game.sdk.reconstract.utils.DeviceUtil;
import com.game.sdk.reconstract.utils.GlobalUtil;
import com.game.sdk.reconstract.utils.QiYuUtil;
import com.game.sdk.reconstract.utils.SharedPreferencesUtil;
import com.game.sdk.reconstract.utils.ULogUtil;
import com.game.sdk.reconstract.views.DotView;
import com.game.sdk.reconstract.widget.CountDownButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as LoginPresenter's view and as the one listener for every clickable view, for the
 * drop-down list's item and delete buttons, and for the drop-down's dismissal.
 */
public class LoginEntranceFragment extends UserBaseFragment implements View.OnClickListener, SelectListAdapter.OnItemClickListener, SelectListAdapter.OnDelBtnClickListener, PopupWindow.OnDismissListener {

    private static final String CAVEAT = "由于您的账号在《示例游戏》中的xxxx行为，违反了《云海游戏服务使用协议》第x条，现给予警告：若继续违反xxxx，将对该账号进行封号处理，若有疑问请联系云海客服。";
    private static final String SELNUMBER = "由于您的账号多次违反了《云海游戏服务使用协议》第x条，现给予永久封号处理；若有疑问或需解封，请咨询QQ：100000000，或者联系客服热线：400-000-0000";
    private static final String TAG = LoginEntranceFragment.class.getName();

    private RelativeLayout back_RL;

    private EditText userName_ET;

    private TextView login_TV;
    private TextView login_by_otherways;
    private TextView quickLogin_TV;
    private TextView forgetPassword_TV;
    private LinearLayout register_LL;
    private EditText password_ET;
    private RelativeLayout clearUsername_RL;
    private RelativeLayout clearPassWord_RL;

    private TextView read_protocol;
    /**
     * 密码登录布局
     */
    private LinearLayout login_by_pdw_LL;
    private LinearLayout login_by_code_LL;
    private RelativeLayout pullUsername_RL;
    // 用于弹窗布局
    private LayoutInflater mInflater;
    // 下拉框
    private PopupWindow mSelectWindow;


    private RelativeLayout callKF_RL;
    private DotView customer_DV;
    private ImageView login_code_or_pwd;
    private ImageView pull_up_or_down;


    private EditText ecode_ET;
    private TextView login_by_pwd_code;
    private CountDownButton code_cdb;
    //用于缓存用户信息；
    private List<User> mUserInfoList = new ArrayList<>();

    private SelectListAdapter selectListAdapter;
    private LoginPresenter loginPresenter;
    /**
     * Token of the account whose name was filled in from saved data; it is used only while the
     * password box holds the asterisk marker, and stays empty until a saved account is prefilled
     * or picked.
     */
    private String selectToken = "";
    private DialogCaveatOrSelNum dialogCaveatOrSelNum;
    private DialogCaveatOrSelNum.Builder builder;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before onCreateView so every click handler can reach it; this fragment is passed
        // in as the presenter's view.
        loginPresenter = new LoginPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Layout, ids and drawables are resolved by name at runtime through base-class helpers
        // rather than through generated R constants.
        View view = inflater.inflate(getLayoutByName("fragment_login_entrance_gm"), null, false);

        mInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        back_RL = (RelativeLayout) view.findViewById(getIdByName("rl_login_entrance_back_gm"));
        login_code_or_pwd = (ImageView) view.findViewById(getIdByName("image_login_by_pwd_or_code_gm"));
        customer_DV = (DotView) view.findViewById(getIdByName("dv_user_center_main_function_account_customer_tips"));
        pull_up_or_down = (ImageView) view.findViewById(getIdByName("pull_up_or_down"));

        userName_ET = (EditText) view.findViewById(getIdByName("et_login_entrance_user_name_gm"));
        password_ET = (EditText) view.findViewById(getIdByName("et_login_entrance_password_gm"));
        ecode_ET = (EditText) view.findViewById(getIdByName("et_login_by_v_code_code_gm"));

        login_TV = (TextView) view.findViewById(getIdByName("tv_login_entrance_login_btn_gm"));
        forgetPassword_TV = (TextView) view.findViewById(getIdByName("tv_login_entrance_forget_password_gm"));
        login_by_otherways = (TextView) view.findViewById(getIdByName("tv_login_by_otherways_btn_gm"));

        login_by_pdw_LL = (LinearLayout) view.findViewById(getIdByName("ll_login_by_password_gm"));
        login_by_code_LL = (LinearLayout) view.findViewById(getIdByName("ll_login_by_code_gm"));

        register_LL = (LinearLayout) view.findViewById(getIdByName("ll_login_entrance_register_guaimao"));
        clearUsername_RL = (RelativeLayout) view.findViewById(getIdByName("rl_login_entrance_username_clear_container"));
        clearPassWord_RL = (RelativeLayout) view.findViewById(getIdByName("rl_login_entrance_password_clear_container"));

        pullUsername_RL = (RelativeLayout) view.findViewById(getIdByName("gm_rl_login_entrance_username_pull_info"));
        callKF_RL = (RelativeLayout) view.findViewById(getIdByName("gm_ll_user_center_main_function_customer_service"));
        quickLogin_TV = (TextView) view.findViewById(getIdByName("tv_login_entrance_quick_login_btn_gm"));

        code_cdb = (CountDownButton) view.findViewById(getIdByName("cdb_login_by_v_code_send_button"));
        login_by_pwd_code = (TextView) view.findViewById(getIdByName("tv_login_by_pwd_or_code_gm"));
        read_protocol = (TextView) view.findViewById(getIdByName("gm_login_normal_goto_protocolfragment"));

        back_RL.setOnClickListener(this);
        login_TV.setOnClickListener(this);
        forgetPassword_TV.setOnClickListener(this);
        register_LL.setOnClickListener(this);
        clearUsername_RL.setOnClickListener(this);
        clearPassWord_RL.setOnClickListener(this);
        quickLogin_TV.setOnClickListener(this);
        pullUsername_RL.setOnClickListener(this);

        code_cdb.setOnClickListener(this);
        login_by_pwd_code.setOnClickListener(this);
        login_by_otherways.setOnClickListener(this);
        callKF_RL.setOnClickListener(this);
        login_code_or_pwd.setOnClickListener(this);
        read_protocol.setOnClickListener(this);
        // Runs last because it configures views found above.
        initView();
        return view;
    }

    private void initView() {

        login_by_pwd_code.setText("密码登录");
        ecode_ET.setHint("请输入验证码");
        password_ET.setText("");
        ecode_ET.setText("");

        builder = new DialogCaveatOrSelNum.Builder(getActivity());
        // The unread dot shows only while the stored count is above zero; the customer-service
        // click resets that count to 0.
        customer_DV.setVisibility(SharedPreferencesUtil.getInt("gm_user_kf_message_number", 0) > 0 ? View.VISIBLE : View.INVISIBLE);

        //默认验证码登录
        login_by_pdw_LL.setVisibility(View.GONE);
        login_by_code_LL.setVisibility(View.VISIBLE);

        // Both clear buttons start hidden; the watchers and focus listeners below show each one
        // only while its box has text.
        clearUsername_RL.setVisibility(View.INVISIBLE);
        clearPassWord_RL.setVisibility(View.INVISIBLE);
        userName_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String username_et = userName_ET.getText().toString();
                if (!username_et.isEmpty()) {
                    clearUsername_RL.setVisibility(View.VISIBLE);
                } else {
                    clearUsername_RL.setVisibility(View.INVISIBLE);
                }
            }
        });
        userName_ET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the clear button even when text remains; the text watcher
                // shows it again on the next edit, whether or not the box has focus.
                if (hasFocus && !userName_ET.getText().toString().isEmpty()) {
                    clearUsername_RL.setVisibility(View.VISIBLE);
                } else {
                    clearUsername_RL.setVisibility(View.INVISIBLE);
                }
            }
        });
        password_ET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !password_ET.getText().toString().isEmpty()) {
                    clearPassWord_RL.setVisibility(View.VISIBLE);
                } else {
                    clearPassWord_RL.setVisibility(View.INVISIBLE);
                }
            }
        });
        password_ET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String passwrod_et = password_ET.getText().toString();
                if (!passwrod_et.isEmpty()) {
                    clearPassWord_RL.setVisibility(View.VISIBLE);
                } else {
                    clearPassWord_RL.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        ULogUtil.d(TAG, "进入:" + "[NORMAL_LOGIN_VIEW] ...");
        // Re-read on every resume so the dot follows the stored count.
        customer_DV.setVisibility(SharedPreferencesUtil.getInt("gm_user_kf_message_number", 0) > 0 ? View.VISIBLE : View.INVISIBLE);
        // Page logging is paired: "0" here on resume and "1" in onPause.
        logMyPageName("normal_login_view", "0");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This same list is later handed to the drop-down adapter and indexed by onItemClicked and
        // onDelBtnClicked, so adapter positions and list positions line up.
        mUserInfoList = FileUserInfoManager.getInstance().getUserList();
        AppInfoUtils.showLoginTypes(quickLogin_TV, login_by_otherways);
        // The pull button appears only when at least one saved user exists.
        if (mUserInfoList.size() < 1) {
            pullUsername_RL.setVisibility(View.GONE);
        } else {
            pullUsername_RL.setVisibility(View.VISIBLE);
        }
        // Both callbacks only delegate to the base class; nothing on this screen reads the
        // outcome.
        LoginManager.checkDeviceHasPlayed(GlobalUtil.getDeviceNo(baseActivity), new HttpRequestCallback() {

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
            }

            @Override
            public void onFail(String msg) {
                super.onFail(msg);
            }
        });
        // login_type picks how the fields are prefilled; any other value, including the empty
        // default, leaves initView's code mode and the name box untouched.
        String login_type = SharedPreferencesUtil.getString("gm_change_user_to_login", "");
        ULogUtil.d(TAG, "login_type:" + login_type);
        if (login_type.equals("gm_change_user_to_login_other")) {
            //其他登录方式进入
            userName_ET.setText("");
        } else if (login_type.equals("gm_change_user_to_login_special")) {
            //进入快速登录流程,只取出快速登录的相关信息
            userName_ET.setText(SharedPreferencesUtil.getString("gm_fast_login_number", ""));
            // The asterisk marker is what later makes onClick log in with selectToken instead of a
            // typed password.
            password_ET.setText("********");
            selectToken = SharedPreferencesUtil.getString("gm_fast_login_token", "");
            changeStateSmsOrPassw(true);
        } else if (login_type.equals("gm_change_user_to_login_failed")) {
            //快速游戏试玩账号进入普通登录界面，自动填充账号名为本机号码,密码为空
            ULogUtil.d(TAG, "set phone number to account, phone:" + DeviceUtil.getPhoneNumber());
            userName_ET.setText(DeviceUtil.getPhoneNumber());
            // Code mode, since there is no saved token for this number.
            changeStateSmsOrPassw(false);
        } else if (login_type.equals("gm_change_user_to_login_user")) {
            //由切换账号到普通登录界面，优先默认上一次登录的手机账号，
            //若存在手机账号，则加载手机账号的信息
            //若不存在手机账号，则加载游戏账号的信息
            if (FileUserInfoManager.getInstance().getLastUser() != null) {
                // A stored phone equal to the text "null" or empty falls back to the nickname;
                // otherwise the phone is shown, so a phone-bound account always appears by its
                // number.
                String lastAccount = FileUserInfoManager.getInstance().getLastUser().getPhone().equals("null") || FileUserInfoManager.getInstance().getLastUser().getPhone().isEmpty() ? FileUserInfoManager.getInstance().getLastUser().getNickName() : FileUserInfoManager.getInstance().getLastUser().getPhone();
                userName_ET.setText(lastAccount);
                password_ET.setText("********");
                selectToken = FileUserInfoManager.getInstance().getLastUser().getToken();
                changeStateSmsOrPassw(true);
            } else {
                userName_ET.setText("");
                password_ET.setText("");
                changeStateSmsOrPassw(false);
            }
        }
    }

    /**
     * Switches mode by rewriting the label that onClick tests, so label and visible box change
     * together; unlike the toggle in onClick it leaves the boxes' contents alone, which keeps the
     * asterisk marker callers have just set.
     */
    private void changeStateSmsOrPassw(boolean isPassw) {
        if (isPassw) {
            login_by_pwd_code.setText("验证码登录");
            login_code_or_pwd.setImageResource(getDrawableByName("ic_login_by_password_gm"));
            login_by_pdw_LL.setVisibility(View.VISIBLE);
            login_by_code_LL.setVisibility(View.GONE);
        } else {
            login_by_pwd_code.setText("密码登录");
            login_by_pdw_LL.setVisibility(View.GONE);
            login_by_code_LL.setVisibility(View.VISIBLE);
            login_code_or_pwd.setImageResource(getDrawableByName("ic_login_by_code_gm"));
        }
    }

    // 下拉框选择
    private void showAccountChoiceWindow(List<User> userInfoTableLoginName) {
        View view = mInflater.inflate(getLayoutByName("fragment_login_username_selectlist_gm"), null);
        RelativeLayout contentview = (RelativeLayout) view.findViewById(getIdByName("fragment_login_username_select_listlayout"));
        ListView userlist = (ListView) view.findViewById(getIdByName("fragment_login_username_select_list"));

        // A new adapter is built on each opening, over the list passed in, which at the only call
        // site is mUserInfoList.
        selectListAdapter = new SelectListAdapter(getActivity(), userInfoTableLoginName);
        selectListAdapter.setOnItemClickListener(this);
        selectListAdapter.setOnDelBtnClickListener(this);
        userlist.setAdapter(selectListAdapter);
        // The popup spans the name field plus its clear and pull buttons, plus 16 px. Measured
        // widths are only non-zero after layout, which is true by the time the pull button can be
        // clicked.
        mSelectWindow = new PopupWindow(contentview, userName_ET.getMeasuredWidth() + clearUsername_RL.getMeasuredWidth() + pullUsername_RL.getMeasuredWidth() + 16, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mSelectWindow.setBackgroundDrawable(getResources().getDrawable(getDrawableByName("bg_account_info_shot_white_corner_radius_1dp")));
        // Outside touch together with focus lets a tap elsewhere close the popup, and every close
        // fires onDismiss to restore the arrow icon.
        mSelectWindow.setOutsideTouchable(true);
        mSelectWindow.setFocusable(true);
        mSelectWindow.setOnDismissListener(this);

        mSelectWindow.showAsDropDown(userName_ET, 2, 0);

        // The arrow flips while the popup is open; onDismiss flips it back.
        pull_up_or_down.setImageDrawable(getActivity().getResources().getDrawable(getDrawableByName("ic_login_entrance_username_down_info_guaimao")));
    }

    @Override
    public void onClick(View v) {

        // Clicks are routed by comparing ids in order, so the first branch whose view has the
        // clicked id handles it.
        if (v.getId() == back_RL.getId()) {
        } else if (v.getId() == login_TV.getId()) {
            logMyClickEvent("login_button_click");
            // Checks run in order: name first, then only the box of the current mode; for example,
            // in password mode with an empty password the toast asks for the password and no
            // request is sent.
            if (userName_ET.getText().toString().length() <= 0) {
                GlobalUtil.shortToast("请输入账号");
                return;
            } else if ("验证码登录".equals(login_by_pwd_code.getText().toString()) && password_ET.getText().toString().isEmpty()) {
                GlobalUtil.shortToast("请输入密码");
                return;
            } else if ("密码登录".equals(login_by_pwd_code.getText().toString()) && ecode_ET.getText().toString().isEmpty()) {
                GlobalUtil.shortToast("请输入验证码");
                return;
            } else {
                // In password mode the asterisk marker selects token login; any other text must
                // pass checkPassport, and if it does not, no request is made here.
                if (login_by_pwd_code.getText().equals("验证码登录")) {
                    if (password_ET.getText().toString().equals("********")) {
                        loginByToken(selectToken);
                    } else if (RegisterPresenter.checkPassport(password_ET.getText().toString())) {
                        loginGame(userName_ET.getText().toString(), password_ET.getText().toString());
                    }
                } else if (login_by_pwd_code.getText().equals("密码登录")) {
                    // Code mode hands off to doLoginByVCode, which repeats the phone check.
                    doLoginByVCode();
                }
            }
        } else if (v.getId() == forgetPassword_TV.getId()) {
            logMyClickEvent("forget_password_button_click");

            // An empty name stops recovery at once.
            String username = userName_ET.getText().toString();
            if (username.length() <= 0) {
                GlobalUtil.shortToast("账号未填写,无法找回密码,请先填写账号");
            } else if (username.contains("yx_") || username.contains("GM_")) {
                GlobalUtil.shortToast("该账号为非手机账号,无法找回密码,若有问题请联系客服解决");
            } else {
                if (RegisterPresenter.checkPhone(username)) {
                    // The name is stored under this key before RegisterFragment opens with type 3.
                    SharedPreferencesUtil.saveString("gm_user_login_name_to_forget_pwd", userName_ET.getText().toString());
                    goToRegister(3);
                }
            }
        } else if (v.getId() == register_LL.getId()) {
            logMyClickEvent("register_button_click");
            // Type 1 opens RegisterFragment for a new registration.
            goToRegister(1);
        } else if (v.getId() == clearUsername_RL.getId()) {
            // Both secret boxes are emptied with the name, so the asterisk marker cannot be
            // submitted against a different name.
            userName_ET.setText("");
            password_ET.setText("");
            ecode_ET.setText("");
        } else if (v.getId() == quickLogin_TV.getId()) {
            ULogUtil.d(TAG, "[quickLogin_TV] Click ..... ");
            logMyClickEvent("fast_login_button_click");

            ULogUtil.d(TAG, "创建跳转[TestUserInfoTipsFragment] ....");
            TestUserInfoTipsFragment testUserInfoTipsFragment = TestUserInfoTipsFragment.getFragmentByName(getActivity(), TestUserInfoTipsFragment.class);
            redirectFragment(testUserInfoTipsFragment);
        } else if (v.getId() == pullUsername_RL.getId()) {
            logMyClickEvent("drop_down_button_click_normal");
            // Guards the drop-down against an empty list.
            if (mUserInfoList.size() != 0) {
                showAccountChoiceWindow(mUserInfoList);
            }
        } else if (v.getId() == code_cdb.getId()) {
            logMyClickEvent("get_code_button_click_normal");
            // The trimmed name must pass checkPhone before a code is requested; the code box is
            // handed to the presenter with it.
            if (RegisterPresenter.checkPhone(userName_ET.getText().toString().trim())) {
                loginPresenter.getVerifyCodeForLogin(userName_ET.getText().toString().trim(), ecode_ET);
            }
        } else if (v.getId() == login_by_otherways.getId()) {
            ULogUtil.d(TAG, "onclick  login by other ways ... ");
            logMyClickEvent("other_ways_login_button_click");

            OtherWaysLoginFragment otherWaysLoginFragment = getFragmentByName(getActivity(), OtherWaysLoginFragment.class);
            redirectFragment(otherWaysLoginFragment);
        } else if (v.getId() == callKF_RL.getId()) {
            logMyClickEvent("kf_button_click_normal");
            // Unread flags and count are reset before opening customer service, so onResume keeps
            // the dot hidden on return.
            SharedPreferencesUtil.saveBoolean("gm_user_has_new_kf_msg", false);
            SharedPreferencesUtil.saveBoolean("gm_user_has_enter_kf_fragment", true);
            SharedPreferencesUtil.saveInt("gm_user_kf_message_number", 0);
            customer_DV.setVisibility(View.INVISIBLE);
            goToQiYu();

        } else if (v.getId() == login_code_or_pwd.getId()) {
            logMyClickEvent("password_code_button_click");
            // Toggling empties both boxes either way, so the asterisk marker is dropped and token
            // login is unavailable until a saved account is chosen again.
            if ("密码登录".equals(login_by_pwd_code.getText().toString())) {
                login_code_or_pwd.setImageResource(getDrawableByName("ic_login_by_password_gm"));
                login_by_pwd_code.setText("验证码登录");
                ecode_ET.setText("");
                password_ET.setText("");
                login_by_pdw_LL.setVisibility(View.VISIBLE);
                login_by_code_LL.setVisibility(View.GONE);
            } else {
                login_by_pwd_code.setText("密码登录");
                login_code_or_pwd.setImageResource(getDrawableByName("ic_login_by_code_gm"));
                password_ET.setText("");
                ecode_ET.setText("");
                login_by_pdw_LL.setVisibility(View.GONE);
                login_by_code_LL.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == clearPassWord_RL.getId()) {
            // Only the password box is cleared; the name stays.
            password_ET.setText("");
        } else if (v.getId() == read_protocol.getId()) {
            ProtocolLoginFragment protocolLoginFragment = ProtocolLoginFragment.getFragmentByName(getActivity(), ProtocolLoginFragment.class);
            redirectFragment(protocolLoginFragment);
        }
    }

    private void goToQiYu() {
        // Opens customer service with a fixed label naming this page as the source.
        QiYuUtil.goToQiYu(getActivity(), "登录页面");
    }

    private void showDialogCaveatOrSelNum(String title, String message) {
        // Reuses the builder made in initView, setting title and message before creating a new
        // dialog each time.
        dialogCaveatOrSelNum = builder.setTitle(title)
                .setMessage(message).create();
        dialogCaveatOrSelNum.show();
    }


    @Override
    public void sendCodeResult(boolean result, String msg) {
        super.sendCodeResult(result, msg);
        if (result) {
            // After a successful send, runs the button's own onClick with a new View built on
            // baseActivity; on failure the button is left untouched.
            code_cdb.onClick(new View(baseActivity));
        }
    }

    private void doLoginByVCode() {
        //verify account
        if (RegisterPresenter.checkPhone(userName_ET.getText().toString().trim())
                && !TextUtils.isEmpty(ecode_ET.getText().toString().trim())) {
            loginPresenter.loginByVCode(userName_ET.getText().toString().trim(), ecode_ET.getText().toString().trim());
        }
    }

    private void goToLoginByVerifyCode() {
        LoginByVerifyCodeFragment verifyCodeFragment = getFragmentByName(getActivity(), LoginByVerifyCodeFragment.class);
        redirectFragment(verifyCodeFragment);
    }

    private void loginByToken(String token) {
        ULogUtil.d(TAG, "[loginByToken.... ]");
        // The token comes from selectToken, set by prefill, a list pick or a deletion.
        loginPresenter.loginByToken(token);
    }

    private void loginGame(String phone, String pwd) {
        loginPresenter.login(phone, pwd);
    }


    @Override
    public String getPhone() {
        // Trimmed text supplied to the presenter through the view methods.
        return userName_ET.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return password_ET.getText().toString().trim();
    }

    @Override
    public void loginSuccess(boolean isRegister) {
        super.loginSuccess(isRegister);
    }

    private void goToRegister(int type) {
        RegisterFragment registerFragment = RegisterFragment.getFragmentByName(baseActivity, RegisterFragment.class);
        Bundle bundle = new Bundle();
        // The type tells RegisterFragment which flow to show: 1 from the register button, 3 from
        // password recovery.
        bundle.putInt("data_for_register_type_register", type);
        registerFragment.setArguments(bundle);
        redirectFragment(registerFragment);
    }

    @Override
    public void onDismiss() {
        // Restores the arrow however the popup closed: a pick, a delete or an outside tap.
        pull_up_or_down.setImageDrawable(getActivity().getResources().getDrawable(getDrawableByName("ic_login_entrance_username_pull_info_guaimao")));
    }

    @Override
    public void onItemClicked(int position) {
        // Closes the popup first; position indexes mUserInfoList, the list the adapter was built
        // on.
        mSelectWindow.dismiss();
        // Same phone-or-nickname rule as the last-user prefill.
        userName_ET.setText(mUserInfoList.get(position).getPhone().equals("null") || mUserInfoList.get(position).getPhone().isEmpty() ? mUserInfoList.get(position).getNickName() : mUserInfoList.get(position).getPhone());
        // Switches to password mode inline with the marker in place, so the next login click uses
        // the picked entry's token.
        password_ET.setText("********");
        login_by_pwd_code.setText("验证码登录");
        login_code_or_pwd.setImageResource(getDrawableByName("ic_login_by_password_gm"));
        login_by_pdw_LL.setVisibility(View.VISIBLE);
        login_by_code_LL.setVisibility(View.GONE);

        selectToken = mUserInfoList.get(position).token;
        Log.w("onItemClicked", mUserInfoList.get(position).toString());
    }

    @Override
    public void onDelBtnClicked(int position) {
        logMyClickEvent("drop_down_button_click_normal_delete");
        //移除对应的用户信息
        FileUserInfoManager.getInstance().removeUser(mUserInfoList.get(position));
        String nextAccount = "";
        // The name box takes the first remaining entry, whose token then stands behind the asterisk
        // marker, or is cleared when the list is empty. The password box is left as it is.
        if (mUserInfoList.size() != 0) {
            nextAccount = mUserInfoList.get(0).getPhone().equals("null") || mUserInfoList.get(0).getPhone().isEmpty() ? mUserInfoList.get(0).getNickName() : mUserInfoList.get(0).getPhone();
            selectToken = mUserInfoList.get(0).token;
        }
        // The popup is closed, the name box takes nextAccount with the cursor moved to its end,
        // and the adapter is told to refresh.
        mSelectWindow.dismiss();
        userName_ET.setText(nextAccount);
        userName_ET.setSelection(userName_ET.getText().length());
        selectListAdapter.notifyDataSetChanged();
        Log.w("onDelBtnClicked_Lion", mUserInfoList.toString());
    }

    @Override
    public void onPause() {
        super.onPause();
        ULogUtil.d(TAG, "离开:" + "[NORMAL_LOGIN_VIEW] ...");
        // Pairs with the "0" logged in onResume.
        logMyPageName("normal_login_view", "1");
    }

    @Override
    protected void onBackPressed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
