/*
 * Contract for measuring how far drawn paths miss a pattern shape; callers set size, pattern and
 * paths, then read results through the listener or getResult.
 */
package by.briretor.paperama.checker;

import android.graphics.Path;

import java.util.List;

public interface AreaChecker {
    
    void shutdown();
    
    void setSize(int w, int h);
    
    void setPattern(Path pattern);
    
    void setListener(AreaListener listener);
    
    void setPaths(List<? extends Path> paths);
    
    void computeTotal();
    
    int[] getResult();
    
    
    interface AreaListener {
        void onResult(int totalWrong, int centralWrong, int wingWrong);
    }
}
