// Stand-in for xUtils 2 (com.lidroid.xutils): the body of a request, either one entity
// (setBodyEntity) or form fields (addBodyParameter).
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestParams {

    private HttpEntity bodyEntity;
    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    /** The parameters added to the URL's query string (none can be added through this stand-in). */
    public List<NameValuePair> getQueryStringParams() {
        return Collections.emptyList();
    }

    public HttpEntity getBodyEntity() {
        return bodyEntity;
    }

    public List<NameValuePair> getBodyParams() {
        return Collections.unmodifiableList(bodyParams);
    }
}
