package nz.co.ixletro.pojo;

/**
 * An offer made to one loyalty-card member. isActivationOffer is kept as the text "true" or
 * "false", as the offer screen reads it.
 */
public class TargetedOffer {
	private String url;
	private String campaignCode;
	private String startDate;
	private String endDate;
	private String description;
	private String offerNo;
	private String isActivationOffer;

	public TargetedOffer(String url, String campaignCode, String startDate, String endDate,
			String description, String offerNo, String isActivationOffer) {
		this.url = url;
		this.campaignCode = campaignCode;
		this.startDate = startDate;
		this.endDate = endDate;
		this.description = description;
		this.offerNo = offerNo;
		this.isActivationOffer = isActivationOffer;
	}

	public String getURL() {
		return url;
	}

	public String getCampaignCode() {
		return campaignCode;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getDescription() {
		return description;
	}

	public String getOfferNo() {
		return offerNo;
	}

	public String getIsActivationOffer() {
		return isActivationOffer;
	}
}
