/*
 * Changes either the login password or the deal password, chosen by the "type" argument, after
 * collecting the current password, a repeated new password, a phone number and an SMS code. A
 * factory method builds the fragment with its arguments. onCreateView wires the views, prefills a
 * fixed phone number if one was given, and creates the Volley queue that onDestroyView stops. The
 * code button asks for an SMS code for a valid mobile number. The OK button runs requestCommit,
 * which checks the form in order, encrypts the passwords and sends one request whose success reply
 * closes the activity.
 */
package com.quanotix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.quanotix.BaseApplication;
import com.quanotix.bjwje.R;
import com.quanotix.engine.ComAsk;
import com.quanotix.engine.DataHandler;
import com.quanotix.entity.User;
import com.quanotix.manager.StringManager;
import com.quanotix.manager.ToastManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterPwFragment extends Fragment implements View.OnClickListener {

    private FragmentActivity act;
    private RequestQueue requen;

    private Button getcode, bnOK;
    private EditText old, neww, newpass2, phone, code;

    /**
     * Set from "type" on each commit and read again in the response callback to decide whether the
     * stored user's password is updated.
     */
    private boolean isLoginPwd;

    /**
     * The type is needed later: requestCommit calls equals on it, so a null type throws a
     * NullPointerException when OK is pressed.
     */
    public static AlterPwFragment getNewInstance(String type) {
        AlterPwFragment ins = new AlterPwFragment();
        Bundle b = new Bundle();
        b.putString("type", type);
        ins.setArguments(b);
        return ins;
    }

    // 手机号码预填且不可修改
    public static AlterPwFragment getNewInstance(String type, String phoneNum) {
        AlterPwFragment ins = new AlterPwFragment();
        Bundle b = new Bundle();
        b.putString("type", type);
        b.putString("phoneNum", phoneNum);
        ins.setArguments(b);
        return ins;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a FragmentActivity, or this cast throws ClassCastException on attach.
        act = (FragmentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_alter_pw, container, false);

        getcode = (Button) root.findViewById(R.id.getcode);
        bnOK = (Button) root.findViewById(R.id.bn_ok);

        old = (EditText) root.findViewById(R.id.old_pw);
        neww = (EditText) root.findViewById(R.id.new_pw);
        newpass2 = (EditText) root.findViewById(R.id.new_pw_re);
        phone = (EditText) root.findViewById(R.id.phone);
        code = (EditText) root.findViewById(R.id.code);
        CheckBox cb = (CheckBox) root.findViewById(R.id.check_show_pw);

        if (getArguments() != null) {
            String phoneNum = getArguments().getString("phoneNum");
            // Only a non-empty number is prefilled; the field is then disabled, so the user can't
            // edit it.
            if (!TextUtils.isEmpty(phoneNum)) {
                phone.setText(phoneNum);
                phone.setEnabled(false);
            }
        }

        getcode.setOnClickListener(this);
        bnOK.setOnClickListener(this);

        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // When checked, all three password fields show plain text; when unchecked,
                    // they go back to the masked class-text password type.
                    old.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    neww.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    newpass2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    old.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    neww.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    newpass2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // Created with each view and stopped in onDestroyView, so the queue stops dispatching once
        // the view is gone.
        requen = Volley.newRequestQueue(act);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requen.stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getcode:

                String phoneNum = phone.getText().toString();
                // An invalid number stops here: focus goes back to the phone field and no code is
                // requested.
                if (!StringManager.isMobileNO(phoneNum)) {
                    phone.requestFocus();
                    ToastManager.showShort(act, "请输入正确的手机号码");
                    break;
                }
                // The button is passed along, so any change to its state is left to getVerifyCode.
                ComAsk.getVerifyCode(phoneNum, act, getcode);

                break;

            case R.id.bn_ok:
                requestCommit();
                break;

            default:
                break;
        }
    }

    private void requestCommit() {
        // Any type other than "login" counts as the deal password. "login" selects request code
        // "105" with oldloginpwd/newloginpwd, while "deal", for example, selects "104" with
        // currentdealpwd/newdealpwd.
        isLoginPwd = getArguments().getString("type").equals("login");

        Map<String, String> params = DataHandler.getNewParameters(isLoginPwd ? "105" : "104");
        String temp = old.getText().toString();// 当前密码
        // Checks run in the order current password, new password, repeat, phone, code; the first
        // empty or mismatching field shows a toast, takes focus and returns before anything is
        // sent.
        if (temp.equals("")) {
            ToastManager.show(act, "请输入当前密码");
            old.requestFocus();
            return;
        } else {
            params.put(isLoginPwd ? "oldloginpwd" : "currentdealpwd", DataHandler.encrypt3DES(temp));
        }
        temp = neww.getText().toString();// 新密码
        if (temp.equals("")) {
            ToastManager.show(act, "请输入新密码");
            neww.requestFocus();
            return;
        } else {
            // The comparison is exact, so leading or trailing spaces must match in both fields.
            if (!temp.equals(newpass2.getText().toString())) {
                ToastManager.show(act, "两次输入的密码不一致");
                newpass2.requestFocus();
                return;
            } else {// 新密码
                params.put(isLoginPwd ? "newloginpwd" : "newdealpwd", DataHandler.encrypt3DES(temp));
            }
        }
        temp = phone.getText().toString();
        if (temp.equals("")) {
            ToastManager.show(act, "请输入手机号码");
            phone.requestFocus();
            return;
        } else {// 手机号码
            // The phone number and SMS code go as typed; only the passwords pass through
            // encrypt3DES.
            params.put("cellPhone", temp);
        }
        temp = code.getText().toString();
        if (temp.equals("")) {
            ToastManager.show(act, "请输入短信验证码");
            code.requestFocus();
            return;
        } else {// 短信验证码
            params.put("randomCode", temp);
        }

        // ComAsk.getUser must return a user here, because getId is called on the result directly.
        params.put("id", ComAsk.getUser(act).getId() + "");

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    ToastManager.showShort(act, response.getString("msg"));
                    // An error of -1 is the success case; any other value only shows the server's
                    // message.
                    if (response.getInt("error") == -1) {
                        act.finish();
                        // For a login password, the user object held by the application gets the
                        // encrypted new password, so it matches the change just made.
                        if (isLoginPwd) {
                            // 重设世界变量的密码
                            User user = BaseApplication.getInstance().getUser_2();
                            user.setPwd(DataHandler.encrypt3DES(neww.getText().toString().trim()));
                            BaseApplication.getInstance().setUser(user);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };

        // getBuildUrl2 turns the parameters into the request URL; if the reply lacks msg or error,
        // the JSONException is only printed and the screen stays open.
        DataHandler.sendRequest(requen, DataHandler.getBuildUrl2(params), listener, act);

    }

}
