// Stand-in for the AR engine SDK's material part descriptor (a closed class of the engine).
package com.sensetime.sensear;

public class SenseArMaterialPart {
    public String name;
    public int category;
}
