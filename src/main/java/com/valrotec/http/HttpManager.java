/*
 * Maps objects to and from JSON by reflection, using each declared field's name as the key.
 * jsonBoxing builds the request string, and jsonUbBoxing copies matching keys of a response into a
 * given object. invokePost chains them around HttpOperation.postRequestJSONFormat, filling
 * returnParam in place.
 */
package com.valrotec.http;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {
    public void invokePost(String pUrl, Object sendParam, Object returnParam){
        String _JsonPostStr = this.jsonBoxing(sendParam);
        String _ResultJsonStr = HttpOperation.postRequestJSONFormat(pUrl, _JsonPostStr);
        try {
            if(_ResultJsonStr != null){
                this.jsonUbBoxing(_ResultJsonStr, returnParam);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public String jsonBoxing(Object sendObject){
        JSONObject _JsonObject = new JSONObject();
        if(sendObject!=null){
            // Only the object's own declared fields are read, static ones included. org.json drops
            // a key whose value is null, and a field that fails is skipped while the rest still go
            // out.
            Field[] _Fields = sendObject.getClass().getDeclaredFields();
            for (Field f : _Fields) {
                f.setAccessible(true); 
                try {
                    Object _Value =  f.get(sendObject);
                    _JsonObject.put(f.getName(), _Value);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return _JsonObject.toString();
    }
    
    public Object jsonUbBoxing(String pJsonStr, Object returnObject) throws JSONException{
        JSONObject _JsonObject = new JSONObject(pJsonStr);
        if(returnObject!=null){
            Field[] _Fields = returnObject.getClass().getDeclaredFields();
            for (Field f : _Fields) {
                // A key absent from the JSON leaves its field as it was. A value of the wrong
                // type, such as an Integer for a String field, throws IllegalArgumentException,
                // which is printed, and that field stays unchanged.
                if(_JsonObject.has(f.getName())){
                    f.setAccessible(true); 
                    try {
                        f.set(returnObject, _JsonObject.get(f.getName()));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return returnObject;
        }
        return returnObject;
    }
}
