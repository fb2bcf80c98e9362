package com.synetix.joywok;

/**
 * The web screen for app pages: loads the URL extra; JM_PROXY carries the page's JMProxy and
 * JM_JMIS its app's id.
 */
public class OpenWebViewActivity extends WebViewActivity {

    public static final String JM_PROXY = "JM_PROXY";
    public static final String JM_JMIS = "JM_JMIS";
}
