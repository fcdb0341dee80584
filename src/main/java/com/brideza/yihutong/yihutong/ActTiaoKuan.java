/*
 * Shows the terms page in a JavaScript-enabled WebView, with a loading dialog that stays up until
 * the page reports full progress. The back button closes the screen.
 */
package com.brideza.yihutong.yihutong;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;

import com.mdx.mobile.dialogs.LoadingDialog;

public class ActTiaoKuan extends BaseActivity implements View.OnClickListener {

    private Button btn_back;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tiaokuan);
        intiView();
        setOnClick();
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

    }

    private void setOnClick() {

    }

    LoadingDialog progressDialog;

    private void intiView() {
        // Shown before the load starts and dismissed only from onProgressChanged, so it stays up
        // if the page never reaches 100.
        progressDialog = new LoadingDialog(this);
        progressDialog.show();
        webView = (WebView) findViewById(R.id.wb);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("http://www.app-site.example/tiaokuan.html");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                Log.e(progress + "", progress + "");
                // Progress runs from 0 to 100, and only the final value closes the dialog.
                if (progress == 100) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            default:
                break;
        }
    }

}
