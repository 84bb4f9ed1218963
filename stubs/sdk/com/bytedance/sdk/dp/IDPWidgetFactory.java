// Stand-in for the content SDK (com.bytedance.sdk.dp): builds grid, draw and news one-tab widgets.
package com.bytedance.sdk.dp;

public interface IDPWidgetFactory {
    IDPWidget createGrid(DPWidgetGridParams params);
    IDPWidget createDraw(DPWidgetDrawParams params);
    IDPWidget createNewsOneTab(DPWidgetNewsParams params);
}
