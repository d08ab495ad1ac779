/*
 * Display callbacks for results and details, added to those of ApiClient.Listener.
 */
package unnamed;

public interface ResultView extends ApiClient.Listener {
	void clearResults();

	void showEmpty();

	void showResult(ResultModel model);

	void showDetails(DetailModel detail, boolean animate);
}
