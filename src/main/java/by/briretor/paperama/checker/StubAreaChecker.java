/*
 * Checker that does nothing: every setter and request is empty, and getResult returns a new array
 * of zeros.
 */
package by.briretor.paperama.checker;

import android.graphics.Path;

import java.util.List;

public final class StubAreaChecker implements AreaChecker {
    
    public StubAreaChecker() {
    }
    
    @Override
    public final void shutdown() {
    }
    
    @Override
    public final void setSize(int w, int h) {
    }
    
    @Override
    public final void setPattern(Path pattern) {
    }
    
    @Override
    public final void setListener(AreaListener listener) {
    }
    
    @Override
    public final void setPaths(List<? extends Path> paths) {
    }
    
    @Override
    public final void computeTotal() {
    }
    
    @Override
    public final int[] getResult() {
        // Two entries, where NativeAreaChecker's getResult returns three.
        return new int[2];
    }
}
