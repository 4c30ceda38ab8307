/*
 * Body of a new referral: the target workbench id, the patient, the diagnosis, the cause and the
 * uploaded image URLs.
 */
package cn.lanvelio.doctor.business.workroom.referral.create;

import java.util.List;

public class CreateReferralRequest {
    public long id;
    public String patientOpenId;
    public String diagnosis;
    public String cause;
    public List<String> imageUrls;


}
