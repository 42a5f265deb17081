/*
 * A Gson exclusion strategy that omits any value whose class is exactly Meta, subclasses excepted;
 * shouldSkipField never skips a field.
 */
package org.ixvanix.ocf.tizen.codegen;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import org.ixvanix.ocf.core.model.json.Meta;

class LeaveDeviceDefinition implements ExclusionStrategy {

	@Override
	public boolean shouldSkipClass(@SuppressWarnings("rawtypes") Class cls) {
		if (cls.equals(Meta.class)) {
			return true;
		}

		return false;
	}

	@Override
	public boolean shouldSkipField(FieldAttributes field) {
		return false;
	}
}
