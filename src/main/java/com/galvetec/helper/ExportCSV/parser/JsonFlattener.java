/*
 * Turns JSON text into flat maps of string keys to string values, with one map for each top-level
 * object, ready to be written as table rows. parseJson tries the text as an object first and falls
 * back to an array. Each object is then walked recursively by the two flatten overloads, which
 * share one output map. They build keys by joining the path prefix with the object keys or the
 * 1-based positions of array elements.
 */
package com.galvetec.helper.ExportCSV.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonFlattener {

  /**
   * Starts with an empty prefix, so top-level scalar keys keep their names, e.g. {"id":"7"} gives
   * {id=7}.
   */
  public Map<String, String> parse(JSONObject jsonObject) {
    Map<String, String> flatOutput = new HashMap<>();
    flatten(jsonObject, flatOutput,"");
    return flatOutput;
  }

  /**
   * Elements that are not objects make getJSONObject throw; they are logged and skipped, so the
   * list can be shorter than the array.
   */
  public List<Map<String, String>> parse(JSONArray array) {
    int length = array.length();
    List<Map<String, String>> data =  new ArrayList<>();
    for (int i = 0; i < length; i++) {
      JSONObject jsonObject = null;
      try {
        jsonObject = array.getJSONObject(i);
      } catch (JSONException e) {
        e.printStackTrace();
        continue;
      }
      data.add(parse(jsonObject));
    }
    return data;
  }

  /**
   * A single object yields a one-element list; text that is neither an object nor an array ends in
   * the exception from handleAsArray.
   */
  public List<Map<String, String>> parseJson(String templateString) throws Exception {
    List<Map<String, String>> returnList;
    try{
      JSONObject jsonObject = new JSONObject(templateString);
      returnList = new ArrayList<>();
      returnList.add(parse(jsonObject));
    }catch (JSONException e){
      returnList = handleAsArray(templateString);
    }
    return returnList;
  }

  private List<Map<String, String>> handleAsArray(String templateString) throws Exception {
    try{
      JSONArray jsonArray = new JSONArray(templateString);
      return parse(jsonArray);
    }catch (Exception e){
      // The cause is not attached, so callers only see this message.
      throw new Exception("Json might be malformed");
    }
  }

  /**
   * Array elements are keyed by the prefix plus a position: objects and scalars use i+1, so
   * {"tags":[{"n":"a"}]} gives "tags1n". Empty nested arrays add nothing.
   */
  private void flatten(JSONArray array, Map<String, String> flatOutput,
                       String propName) {
    int length = array.length();
    for (int i = 0; i < length; i++){
      try {
        if (array.get(i).getClass() == JSONArray.class) {
          JSONArray jArray = (JSONArray) array.get(i);
          if(jArray.length()<1){
            continue;
          }
          flatten(jArray, flatOutput, propName + i);
        } else if (array.get(i).getClass() == JSONObject.class) {
          flatten((JSONObject) array.get(i), flatOutput, propName + (i+1));
        } else {
          String value = array.getString(i);
          if (value != null) {

            flatOutput.put(propName + (i+1), value);
          }

        }


      } catch (JSONException e) {
        e.printStackTrace();
      }
    }


  }

  /**
   * A nested object's values are flattened with the same prefix and without their own key, so
   * {"a":{"b":"x"}} gives "b". If two keys end up equal, the last one written stays in the map.
   */
  private void flatten(JSONObject json, Map<String, String> flatOutput,
                       String propName) {
    Iterator itr = json.keys();
    while (itr.hasNext()) {
      String key = itr.next().toString();
      try {
        if (json.get(key).getClass() == JSONObject.class) {
          flatten((JSONObject) json.get(key), flatOutput, propName );
        } else if (json.get(key).getClass() == JSONArray.class) {
          JSONArray jArray = (JSONArray) json.get(key);
          if(jArray.length()<1){
            continue;
          }
          // An array extends the current prefix with its own key, so {"tags":["x","y"]} gives "tags1" and
          // "tags2".
          flatten(jArray, flatOutput, propName + key);
        } else {
          String value = json.getString(key);
          // Values whose text is "null" are left out here, while flatten(JSONArray) keeps them.
          if (value != null && !value.equals("null")){

            flatOutput.put(propName + key, value);
          }

        }


      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

}
