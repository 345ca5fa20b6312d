package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.Command2;
import unnamed.Config2;
import unnamed.FormScreen;
import unnamed.KeyValue;
import unnamed.Language;
import unnamed.Review;
import unnamed.ScreenNavigator;
import unnamed.Utils;
import unnamed.Venue;

/**
 * Stores the review written in FormReview (it is sent with the next sync) and goes on with -62; an
 * empty text is reported instead. SyncProtocol adds it to its venue when the server acknowledges
 * it; a new venue, not yet on the server, carries it up itself.
 */
final class SaveReviewAction implements AdVisitor
{
	private final FormReview form;
	private final Venue venue;

	SaveReviewAction(FormReview form, Venue venue)
	{
		this.form = form;
		this.venue = venue;
	}

	public final void visit(AdEvent e)
	{
		try
		{
			String text = form.reviewText.getText();
			if (Utils.isEmpty(text))
				throw new Exception(Language.translate("error.text"));
			Review review = new Review();
			review.setVenueId(venue.getVenueNumber());
			review.userId = Config2.getInt("UserID");
			review.username = Config2.getString("FName");
			review.text = text;
			// Rating and visibility are the key hashes of the chosen rows.
			review.rating = ((KeyValue)form.ratingList.getSelectedItem()).getKeyHash();
			review.visibility = ((KeyValue)form.visibilityList.getSelectedItem()).getKeyHash();
			// Only a venue that is not reviewable gets the review added now, at the front.
			if (!venue.isReviewable())
				venue.addReview(0, review);
			review.save();
			ScreenNavigator.dispatchCommand(new Command2(-62).put("VEN", venue));
		}
		catch (Exception ex)
		{
			FormScreen.reportError(ex);
		}
	}
}
