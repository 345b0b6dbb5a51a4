/*
 * Stand-in for the Cocos2d-x engine's bridge to the game's Lua functions: it logs, under the tag
 * "Lua", what reaches them.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i("Lua", "function " + luaFunctionId + " <- " + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.i("Lua", "function " + luaFunctionId + " released");
        return 0;
    }
}
