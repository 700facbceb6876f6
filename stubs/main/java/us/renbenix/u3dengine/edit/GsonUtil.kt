// Stand-in for the Unity engine layer (not served here): its one shared Gson.
package us.renbenix.u3dengine.edit

import com.google.gson.Gson

val cachedGson: Gson = Gson()
