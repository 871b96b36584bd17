/*
 * Holds the install-check response: the package names whose presence suppresses the tip, plus the
 * message, button text and URL the tip shows. DownloadModIcon fills it through a TypeToken
 * callback and reads it only in getCheckInstallInfo.
 */
package com.obvotia.sccpsmods.downloadmod;

import java.util.List;

public class GameModuleGmaBean {
        /**
         * May be null when the response leaves it out; the caller then treats nothing as
         * installed.
         */
        private List<String> test_apk_name;
        private String test_text;
        private String test_button_text;
        private String test_url;

    public List<String> getTest_apk_name() {
        return test_apk_name;
    }

    public void setTest_apk_name(List<String> test_apk_name) {
        this.test_apk_name = test_apk_name;
    }

    public String getTest_text() {
        return test_text;
    }

    public void setTest_text(String test_text) {
        this.test_text = test_text;
    }

    public String getTest_button_text() {
        return test_button_text;
    }

    public void setTest_button_text(String test_button_text) {
        this.test_button_text = test_button_text;
    }

    public String getTest_url() {
        return test_url;
    }

    public void setTest_url(String test_url) {
        this.test_url = test_url;
    }
}
