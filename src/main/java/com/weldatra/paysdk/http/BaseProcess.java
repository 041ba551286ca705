package com.weldatra.paysdk.http;

/**
 * Base of the request processes (WFTOrderInfoProcess); the processes build and send their own
 * requests.
 */
public class BaseProcess {
}
