/*
 * Hooks a render flow invokes around each material and frame; CptRenderer and NsRenderer implement
 * it, and checkFrame's boolean result reports whether a frame passes their own check.
 */
package com.sensetime.sensear;

// render callback
interface RenderCallback {
    void onRenderStart();

    void onMaterialChanged(MaterialInfo material);

    void onPreRender(MaterialRender renderer, MaterialInfo material);

    void onRenderFinish(MaterialRender renderer, MaterialRender.RenderResult ret);

    void onActionInfo(SenseArActionInfo[] infoArray);

    boolean checkFrame(MaterialRender renderer, byte[] rawInfo);

    void onRenderStop();

    void onClientStart();

    void onClientStop();
}
