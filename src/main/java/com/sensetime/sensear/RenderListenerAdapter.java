/*
 * Empty default handlers for code, action result and material switch events, so a subclass
 * overrides only what it needs.
 */
package com.sensetime.sensear;

// render adapter
class RenderListenerAdapter {
    void onCode(int code) {

    }

    void onActionResult(SenseArActionInfo actionInfo, MaterialInfo materialInfo) {

    }

    void onMaterialSwitch(MaterialInfo curMaterial, MaterialInfo newMaterial) {

    }

}
