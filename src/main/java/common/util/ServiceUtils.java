package common.util;

import com.talnemex.pscoresdk.util.PackageManagerUtils;

/**
 * Service helpers; isServiceAvailable is inherited from the SDK's helper.
 */
public class ServiceUtils extends PackageManagerUtils {
}
