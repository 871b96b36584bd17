/*
 * Pairs a list of ModInfoBean entries with one ModuleInfoBean, using plain getters and setters and
 * no logic.
 */
package com.obvotia.sccpsmods.downloadmod;

import java.util.List;

public class ModInfoListBean {
    private List<ModInfoBean> module_list;
    private ModuleInfoBean module_info;

    public List<ModInfoBean> getModule_list() {
        return module_list;
    }

    public void setModule_list(List<ModInfoBean> module_list) {
        this.module_list = module_list;
    }

    public ModuleInfoBean getModule_info() {
        return module_info;
    }

    public void setModule_info(ModuleInfoBean module_info) {
        this.module_info = module_info;
    }
}
