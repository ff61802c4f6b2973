/*
 * Maps request info, a request code and a unit id to an AdResponse.
 */
package unnamed;

public interface AdRequester {

    public AdResponse requestAd(AdRequestInfo aRequestInfo, int anAdRequestCode, String anAdUnitId);
}
