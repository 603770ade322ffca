package com.dalrevex.base.reflection;

import com.lorneno.sdk.common.utils.ResourceUtils;

/**
 * Resource ids looked up by name; the lookups are those of ResourceUtils.
 */
public class Resource extends ResourceUtils {

}
