package nz.co.ixletro.pojo;

/**
 * An offer made to one loyalty-card member. isActivationOffer is kept as the text "true" or
 * "false", as the offer screen reads it.
 */
public class TargetedOffer {
	private String url;
	private String description;
	private String isActivationOffer;

	public TargetedOffer(String url, String campaignCode, String startDate, String endDate,
			String description, String offerNo, String isActivationOffer) {
		this.url = url;
		this.description = description;
		this.isActivationOffer = isActivationOffer;
	}

	public String getURL() {
		return url;
	}

	public String getDescription() {
		return description;
	}

	public String getIsActivationOffer() {
		return isActivationOffer;
	}
}
