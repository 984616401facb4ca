// Stand-in for the picker's GlideEngine: the system picker draws its own thumbnails, so it only names the choice.
package io.valuesfeng.picker.engine;

public class GlideEngine {
}
