/*
 * Contract for serializable objects that can render themselves as a JSONObject.
 */
package json;

import java.io.Serializable;

import org.json.JSONObject;

public interface JsonPayload extends Serializable
{
    JSONObject toJson();
}
