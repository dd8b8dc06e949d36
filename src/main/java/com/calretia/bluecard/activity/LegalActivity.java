/*
 * Shows legal copy in a WebView: onCreate reads KEY_LEGAL_ID from the launching intent, chooses
 * the terms or the privacy HTML string resource for it, and loads that into the view, while the
 * close image simply goes back.
 */
package com.calretia.bluecard.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.calretia.bluecard.R;

public class LegalActivity extends AppCompatActivity {

    private static final String TAG = LegalActivity.class.getSimpleName();
    public static final String KEY_LEGAL_ID = "key_legal_id";
    public static final String COPY_TERMS_AND_CONDITIONS = "copy_terms_and_conditions";
    public static final String COPY_PRIVACY_POLICY = "copy_privacy_policy";


    private WebView legalWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);

        legalWebView = (WebView)findViewById(R.id.legal_copy);
        ImageView btn_close = (ImageView) findViewById(R.id.legal_close_btn);

        String legalCopy;
        // HomeActivity sets this extra to one of the two COPY_ constants above.
        String legalId =  getIntent().getStringExtra(KEY_LEGAL_ID);

        switch(legalId){
            case COPY_TERMS_AND_CONDITIONS:
                legalCopy = getString(R.string.legal_terms_and_conditions);
                break;
            case COPY_PRIVACY_POLICY:
                legalCopy = getString(R.string.legal_privacy_policy);
                break;
            // Any other id falls back to the terms and conditions copy.
            default:
                legalCopy = getString(R.string.legal_terms_and_conditions);
                break;
        }

        setLegalText(legalCopy);

        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void setLegalText(final String html){
        if(legalWebView != null){
            // The string is rendered directly as HTML decoded as UTF-8; with a null base URL,
            // relative links inside it have no page to resolve against.
            legalWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
    }

}
