/*
 * Builds a LevelDescriptor from JSON text holding a name, two optional multipliers, two optional
 * flags, a list of points and a list of folds. A missing required key or a value of the wrong type
 * raises JSONException, which is caught, logged and turned into a null result. An empty name also
 * gives null, so callers must check the result before use.
 */
package by.briretor.paperama.level;

import android.text.TextUtils;

import geometry.primitives.Point;

import by.briretor.paperama.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LevelParser {

  private static final String TAG = "LevelParser";

  public static LevelDescriptor parseLevel(final String data) {
    try {
      final JSONObject json = new JSONObject(data);
      final String name = json.getString("name");
      if (TextUtils.isEmpty(name)) {
        Logger.warn(TAG, "can't parse: no name");
        return null;
      }
      // An absent multiplier becomes -1, so the descriptor can tell "not given" apart from a real
      // value.
      final float outerTreshold = json.has("outerMultiplicator")
          ? (float) json.getDouble("outerMultiplicator") : -1.0F;
      final float innerTreshold = json.has("innerMultiplicator")
          ? (float) json.getDouble("innerMultiplicator") : -1.0F;
      // The key disableInnerReduction fills the locked field and disableOuterReduction fills
      // special; each is false when absent.
      final boolean locked = json.has("disableInnerReduction") ? json.getBoolean("disableInnerReduction") : false;
      final boolean special = json.has("disableOuterReduction") ? json.getBoolean("disableOuterReduction") : false;
      final JSONArray jsonPoints = json.getJSONArray("points");
      if (jsonPoints == null) {
        Logger.warn(TAG, "can't parse: no points");
        return null;
      }
      final int pointsCount = jsonPoints.length();
      final Point[] vertices = new Point[pointsCount];
      // Points keep their array order, and each entry must be an object with numeric x and y, or
      // the whole parse fails.
      for (int i = 0; i < pointsCount; i++) {
        final JSONObject jsonPoint = jsonPoints.getJSONObject(i);
        final float x = (float) jsonPoint.getDouble("x");
        final float y = (float) jsonPoint.getDouble("y");
        vertices[i] = new Point(x, y);
      }
      final JSONArray jsonFolds = json.getJSONArray("folds");
      if (jsonFolds == null) {
        Logger.warn(TAG, "can't parse: no folds");
        return null;
      }
      final int foldsCount = jsonFolds.length();
      final LevelDescriptor.Wall[] walls = new LevelDescriptor.Wall[foldsCount];
      JSONObject jsonFold, jsonOrigin, jsonDirection;
      // Each fold needs an origin object and a direction object, each with x and y; Wall receives
      // them in the order originX, originY, directionX, directionY.
      for (int i = 0; i < foldsCount; i++) {
        jsonFold = jsonFolds.getJSONObject(i);
        jsonOrigin = jsonFold.getJSONObject("origin");
        jsonDirection = jsonFold.getJSONObject("direction");
        final float originX = (float) jsonOrigin.getDouble("x");
        final float originY = (float) jsonOrigin.getDouble("y");
        final float directionX = (float) jsonDirection.getDouble("x");
        final float directionY = (float) jsonDirection.getDouble("y");
        walls[i] = new LevelDescriptor.Wall(originX, originY, directionX, directionY);
      }
      final LevelDescriptor level = new LevelDescriptor();
      level.setTitle(name);
      level.setLocked(locked);
      level.setSpecial(special);
      // The outer multiplier becomes the first threshold and the inner one the second.
      level.setFirstThreshold(outerTreshold);
      level.setSecondThreshold(innerTreshold);
      level.setWalls(walls);
      level.setVertices(vertices);
      return level;
    } catch (final JSONException e) {
      Logger.error(TAG, "can't parse", e);
      return null;
    }
  }
}
