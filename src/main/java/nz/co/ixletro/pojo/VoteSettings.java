/*
 * Holds the rating prompt's title, its two links and three times as plain fields, with no checks
 * in the setters.
 */
package nz.co.ixletro.pojo;

/**
 * The settings of the rating prompt.
 */
public class VoteSettings {
	private String title;
	private String voteURL;
	private String imageURL;
	/**
	 * The three times are longs that stay 0 until set; nothing in this class compares them.
	 */
	private long startDate;
	private long endDate;
	private long updatedDate;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVoteURL() {
		return voteURL;
	}

	public void setVoteURL(String voteURL) {
		this.voteURL = voteURL;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

	public long getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(long updatedDate) {
		this.updatedDate = updatedDate;
	}
}
