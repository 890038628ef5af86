// Stand-in for the QQ app's authorisation screen: "授权登录" answers with a fresh access token and the openid
// QQ gives this app for the user; "取消" or back answers cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class AuthActivity extends Activity {
    static final String RESPONSE = "qq_response";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        Button allow = new Button(this);
        allow.setText("授权登录");
        allow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    JSONObject response = new JSONObject();
                    // The openid depends only on the app id and this process's uid, so every login
                    // on one install gets the same openid, with no QQ account behind it.
                    response.put("openid", "qq" + Integer.toHexString(getIntent().getStringExtra("appid").hashCode())
                            + Integer.toHexString(android.os.Process.myUid()));
                    response.put("access_token", UUID.randomUUID().toString().replace("-", ""));
                    response.put("expires_in", "7776000");
                    answer(response.toString());
                } catch (JSONException e) {
                    answer(null);
                }
            }
        });
        Button cancel = new Button(this);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                answer(null);
            }
        });
        layout.addView(allow);
        layout.addView(cancel);
        setContentView(layout);
    }

    @Override
    public void onBackPressed() {
        answer(null);
    }

    private void answer(String response) {
        setResult(RESULT_OK, new Intent().putExtra(RESPONSE, response));
        finish();
    }
}
