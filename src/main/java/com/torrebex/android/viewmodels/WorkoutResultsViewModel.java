/*
 * Turns a finished RecordedWorkout into display-ready values for a results screen. The constructor
 * reads the workout's fields once, formats them into text fields and raises change notifications,
 * while the getters either return those cached values or compute pace, time and interval figures
 * on demand. Distance and duration both feed refreshPace, so the pace text depends on the order in
 * which they are set. The map route comes from HistoryManager by session id and is turned lazily
 * into a polyline and markers, with the distance markers drawn onto a bitmap. Interval results
 * come from the optional WorkoutResult summary, filtered to non-rest groups, and the fitness
 * figures depend on the subscription state and are refreshed by an account listener that lives
 * between activate and deactivate.
 */
package com.torrebex.android.viewmodels;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.torrebex.android.enginewrapper.workoutengine.Zone;
import com.torrebex.android.managers.AccountListener;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.HistoryManager;
import com.torrebex.android.managers.RouteData;
import com.torrebex.android.managers.SubscriptionManager;
import com.torrebex.android.managers.ZoneManager;
import com.torrebex.android.model.Exercise;
import com.torrebex.android.model.PaceSegmentRecord;
import com.torrebex.android.model.Race;
import com.torrebex.android.model.UserProfile;
import com.torrebex.android.model.RecordedWorkout;
import com.torrebex.android.model.WorkoutResult;
import com.torrebex.android.pear.util.DistanceUnit;
import com.torrebex.android.pear.util.Formatter;
import com.torrebex.android.samsung.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WorkoutResultsViewModel extends BaseViewModel {
	/**
	 * Ordinal order matters: getDifficultyIndex returns the ordinal, so NONE is 0 and HARD is 3.
	 */
	public enum DifficultyRating {
		DIFFICULT_RATING_NONE,
		DIFFICULT_RATING_EASY,
		DIFFICULT_RATING_NORMAL,
		DIFFICULT_RATING_HARD
	}

	/**
	 * getWorkoutRatingIndex exposes the ordinal, so NONE is 0, GOOD is 1 and BAD is 2.
	 */
	public enum WorkoutRating {
		WORKOUT_RATING_NONE,
		WORKOUT_RATING_GOOD,
		WORKOUT_RATING_BAD
	}

	/**
	 * Distance formatting: speed instead of pace
	 */
	private boolean useSpeedUnits = false;
	public boolean isLiveSession = false;
	public boolean hasHeartRateData = false;

	public boolean hasTargetPace = false;
	public boolean isSingleInterval = false;
	public Boolean isPublic = false;
	private Boolean isPersonalBest = false;
	/**
	 * Text fields start as the placeholder "000" and are replaced by the setters the constructor
	 * calls; setDistance also falls back to it for a zero distance.
	 */
	public String avgPaceText = "000";
	public String durationText = "000";
	/**
	 * Whole seconds from the workout's duration field; it is the divisor for speed in refreshPace
	 * and the base of the pace and time difference sums.
	 */
	private int durationSeconds = 0;
	public String caloriesText = "000";
	public String distanceText = "000";
	/**
	 * Distance in meters, never negative after setDistance.
	 */
	private double distance = 0;
	private String paceText = "000";
	private String gradeText = "000";
	/**
	 * Zero when fitness is not enabled; otherwise it is set from the workout's vo2max value.
	 */
	private Integer fitnessNumber = 0;

	/**
	 * heart rate stuff
	 */
	private String avgHeartRateText = "000";
	private String maxHeartRateText = "000";
	/**
	 * Kept as a number, unlike the average and maximum, which are stored as text.
	 */
	private int minHeartRate = 0;
	public String placeholderText = "";
	private String title;
	/**
	 * Map GUI
	 */
	private final PolylineOptions routeOptions = new PolylineOptions();
	/**
	 * Both are filled once by buildMarkerOptions; an empty marker list is what signals that the
	 * build has not run yet.
	 */
	private final List<MarkerOptions> markerOptions = new ArrayList<>();
	/**
	 * Built in the constructor from the workout's min and max latitude and longitude fields.
	 */
	private final LatLngBounds routeBounds;
	/**
	 * heart rate data
	 */
	private double ltHeartRate = 0;
	/**
	 * ltHeartRate, lowered by 10 when isAdjusted is false; it is the base for the five zone
	 * ranges.
	 */
	private double adjustedHeartRate = 0;
	private String zoneLimitText = "000";
	/**
	 * Starts true, so the zone labels are first computed from the unchanged threshold value.
	 */
	private Boolean isAdjusted = true;
	/**
	 * The workout object
	 */
	public final RecordedWorkout workout;
	/**
	 * The route data for displaying the route.
	 */
	private final ArrayList<Point> routePoints = new ArrayList<>();
	/**
	 * time splits
	 */
	private final ArrayList<Double> timeSplits = new ArrayList<>();
	/**
	 * Miles unless the workout carries a time_split_unit value.
	 */
	private DistanceUnit timeSplitUnit = DistanceUnit.MILES;
	/**
	 * Heart rate range labels of the five zones
	 */
	private ArrayList<String> zoneRangeLabels;
	private int gradeValue = 0;
	/**
	 * Per-zone values from getTimeInZones and their sum, used to turn each value into a
	 * percentage; splitValues may be null.
	 */
	private ArrayList<Double> splitValues;
	private double splitTotal;
	private com.torrebex.android.pear.util.FitnessCalculator.FitnessResult fitnessResult;
	private int fitnessMinScore;
	private int fitnessMaxScore;
	/**
	 * Recorded segments; only the first one decides hasTargetPace and targetPace in the
	 * constructor.
	 */
	private ArrayList<PaceSegmentRecord> intervals;
	/**
	 * Null when the workout has no result summary; every getter that goes through
	 * getActiveIntervals, and getScore and getRangeText, need it set, so hasResultSummary should
	 * be checked first.
	 */
	private WorkoutResult resultSummary;
	/**
	 * Key for the HistoryManager route lookups in loadRoutePoints and buildMarkerOptions.
	 */
	private final String sessionId;
	/**
	 * Workout Rating, Difficulty and associates
	 */
	private DifficultyRating difficultyRating = DifficultyRating.DIFFICULT_RATING_NONE;
	private WorkoutRating workoutRating = WorkoutRating.WORKOUT_RATING_NONE;
	/**
	 * Pace labels etc
	 */
	public double targetPace = 0;
	/**
	 * Cached results of computeExpectedDistance, getPaceDifferenceText and computeTimeDifference,
	 * overwritten on every call.
	 */
	public double expectedDistance = 0;
	public double paceDifference = 0;
	public double timeDifference = 0;


	/**
	 * Account Manager Listening
	 */
	private boolean isAccountListening = false;
	private AccountListener accountListener = new AccountListener() {
		@Override
		public void onEvent(Bundle bundle) {
			// On an account update the fitness figures are rebuilt from the same workout score,
			// because updateFitnessNumber rereads the subscription state and the account's fitness
			// data.
			updateFitnessNumber(workout.getInt("vo2max"));
		}
	};

	/**
	 * Builds the view model from a finished workout.
	 */
	public WorkoutResultsViewModel(final Context inContext, final RecordedWorkout inWorkout) {
		// Order matters here: duration is set before distance, so the first refreshPace runs with
		// distance 0 and the pace text is only final after setDistance. sessionId is assigned
		// before loadRoutePoints, which looks the route up by it.
		super(inContext);

		// set workout
		workout = inWorkout;
		
		// set flags
		useSpeedUnits = workout.usesSpeedUnits();
		isLiveSession = workout.isLiveSession();
		hasHeartRateData = workout.hasHeartRateData();
		isPublic = false;
		isPersonalBest = false;
		
		// get values
		setSplitValues(workout.getTimeInZones());
		setDuration(workout.getInt("duration"));
		setDistance(workout.getDouble("distance"));
		setCaloriesText(workout.getInt("calories"));
		setGrade(workout.getInt("grade"));
		
		updateFitnessNumber(workout.getInt("vo2max"));
		
		setAvgHeartRate(workout.getInt("avg_hr"));
		setMaxHeartRate(workout.getInt("max_hr"));
		minHeartRate = workout.getInt("min_hr");
		title = workout.getString("title");
		
		intervals = workout.getIntervals();
		if (workout.hasResultSummary()) {
			resultSummary = workout.getResultSummary();
		}

		// Zone labels exist only for workouts with heart rate data; without it zoneRangeLabels
		// stays null.
		if (hasHeartRateData) {
			loadHeartRateData(workout);
		}

		sessionId = workout.getString("session");

		// set the bounds for the map
		routeBounds = new LatLngBounds(
				new LatLng(
						// southwest
						workout.getDouble("minlatitude"),
						workout.getDouble("minlongitude")
				),
				new LatLng(
						// northeast
						workout.getDouble("maxlatitude"),
						workout.getDouble("maxlongitude")
				)
		);

		// get the time splits
		if (workout.has("time_split")) {
			// Splits are read by the keys "1" to n, where n is the map size, so they stay in key
			// order; a missing key is skipped and keys above n are not read. E.g. keys "1", "2"
			// and "4" give only the first two splits.
			Map splitObject = (Map) workout.getObject("time_split");
			for (int i = 0; i < splitObject.size(); i++) {
				int index = i + 1;
				Object obj = splitObject.get(String.valueOf(index));
				if (obj != null) {
					timeSplits.add(((Number) obj).doubleValue());
				}
			}
		}

		if (workout.has("time_split_unit")) {
			timeSplitUnit = DistanceUnit.fromValue(workout.getInt("time_split_unit"));
		}

		loadRoutePoints();

		// Only the first interval is inspected. hasTargetPace needs a positive target_pace, and
		// isSingleInterval stays false for an empty list.
		if (intervals.size() > 0) {
			PaceSegmentRecord interval = intervals.get(0);
			hasTargetPace = interval.has("target_pace") && (interval.getDouble("target_pace") > 0);

			isSingleInterval = intervals.size() == 1;
			if (hasTargetPace) {
				targetPace = interval.getDouble("target_pace");
			}
		}
	}

	/****************************************************************************
	 * State information
	 ***************************************************************************/
	public Boolean isPublicFlag() {
		return isPublic;
	}

	public Boolean isPersonalBestFlag() {
		return isPersonalBest;
	}

	public boolean isMobilityWorkout() {
		// Only the result types yoga, strength and stretching count; a missing result_type counts
		// as not mobility.
		final String resultType = workout.getString("result_type");
		if (resultType == null) {
			return false;
		}
		return resultType.equals("yoga") || resultType.equals("strength") ||
				resultType.equals("stretching");
	}

	public String getZoneLimitText() {
		return zoneLimitText;
	}

	public Boolean isAdjustedFlag() {
		return isAdjusted;
	}

	/****************************************************************************
	 * Map
	 ***************************************************************************/
	public LatLngBounds getRouteBounds() {
		return routeBounds;
	}

	public List<MarkerOptions> getMarkerOptions() {
		// Builds on first request; afterwards the same list is returned, not a copy.
		if (markerOptions.size() == 0) {
			buildMarkerOptions();
		}

		synchronized (markerOptions) {
			return markerOptions;
		}
	}

	public PolylineOptions getRouteOptions() {
		// Returns the shared polyline options, which stay empty until buildMarkerOptions has run.
		synchronized (routeOptions) {
			return routeOptions;
		}
	}

	/****************************************************************************
	 * Heart Rate
	 ***************************************************************************/
	public String getMaxHeartRateText() {
		return maxHeartRateText;
	}

	public int getMaxHeartRate() {
		// Parses the text field back; it was written from an int, and the initial "000" parses to
		// 0.
		return Integer.parseInt(maxHeartRateText);
	}

	public int getMinHeartRate() {
		return minHeartRate;
	}

	public String getSpeedUnitLabel() {
		// The speed form puts distance over hours and the pace form puts minutes over distance.
		// Miles use getLabel, with true for speed and false for pace, while other units use the
		// short label. Each part passes through FileNames.sanitize.
		UserProfile account = AccountManager.getInstance().getAccount();
		DistanceUnit unit = account.getDistanceUnit();

		String result;

		if (useSpeedUnits) {
			result = String.format("%1$s/%2$s",      // e.g. mph
					com.torrebex.android.pear.util.FileNames.sanitize(unit == DistanceUnit.MILES ? unit.getLabel(true) : unit.getShortLabel(false)),
					com.torrebex.android.pear.util.FileNames.sanitize(getContext().getString(R.string.units_time_hours)));
		} else {
			result = String.format("%1$s/%2$s",      // e.g. min/km
					com.torrebex.android.pear.util.FileNames.sanitize(getContext().getString(R.string.units_time_minutes)),
					com.torrebex.android.pear.util.FileNames.sanitize(unit == DistanceUnit.MILES ? unit.getLabel(false) : unit.getShortLabel(false)));
		}

		return result;
	}

	public int getZoneColor() {
		// Maps the status from getZoneStatus to a colour: UNDER and OVER have their own colours,
		// and anything else, including "IN TIME", uses the in-zone colour.
		String status = getZoneStatus();
		int colorId;

		if (status.equalsIgnoreCase("UNDER")) {
			colorId = R.color.zoneIndicatorUnderZoneColor;
		} else if (status.equalsIgnoreCase("OVER")) {
			colorId = R.color.zoneIndicatorOverZoneColor;
		} else {
			colorId = R.color.zoneIndicatorInZoneColor;
		}

		return ContextCompat.getColor(getContext(), colorId);
	}

	public String getSku() {
		return workout.getString("sku");
	}

	public String getPaceDifferenceText() {
		UserProfile account = AccountManager.getInstance().getAccount();
		DistanceUnit units = account.getDistanceUnit();
		// Actual pace in seconds per kilometre, e.g. 1800 s over 6000 m gives 300. With a target
		// of 330 the difference is 30, which is positive and shown with "- ". A slower run gives a
		// negative difference and "+ ", and a zero difference also gets "- ".
		paceDifference = durationSeconds / (distance / 1000);
		paceDifference = targetPace - paceDifference;
		final String plus = "+ ";
		final String minus = "- ";
		return String.format(Locale.ENGLISH,
				"%s%s", paceDifference < 0 ? plus : minus,
				Formatter.formatPaceSeconds(Math.abs(paceDifference), units, "00:00"));
	}

	public String getPaceUnitLabel() {
		UserProfile account = AccountManager.getInstance().getAccount();
		DistanceUnit unit = account.getDistanceUnit();
		return getContext().getString((unit == DistanceUnit.MILES) ? R.string.units_pace_imperial : R.string.units_pace_metric);
	}

	public String getExpectedDistanceText() {
		// computeExpectedDistance returns seconds, which is why formatDuration is used.
		return Formatter.formatDuration(computeExpectedDistance());
	}

	public String getTimeDifferenceText() {
		// Negative means faster than expected and gets "- "; zero and positive values get "+ ".
		double difference = computeTimeDifference();
		final String plus = "+ ";
		final String minus = "- ";
		return String.format(Locale.ENGLISH,
				"%s%s", difference < 0 ? minus : plus, Formatter.formatDuration(Math.abs(difference)));
	}

	public String getZoneStatus() {
		String status = null;
		// E.g. a target of 300 s/km and a 5000 m race give 1500 s expected, so a 1560 s workout is
		// 60 over and the status is "OVER".
		double difference = computeTimeDifference();
		if (difference < 0) {
			status = "UNDER";
		} else if (difference > 0) {
			status = "OVER";
		} else {
			status = "IN TIME";
		}
		return status;
	}

	public ArrayList<Zone> getWorkoutZones() {
		return workout.getWorkoutZones();
	}

	public String getUserWorkoutId() {
		return workout.getString("user_workout_id");
	}

	public Boolean isFitnessPending() {
		// Pending means subscribed but with no positive score yet.
		return isFitnessEnabled() && (fitnessNumber <= 0);
	}

	public List<Double> getTimeSplits() {
		return timeSplits;
	}

	public DistanceUnit getTimeSplitUnit() {
		return timeSplitUnit;
	}

	public String getTargetPaceText() {
		UserProfile account = AccountManager.getInstance().getAccount();
		final DistanceUnit units = account.getDistanceUnit();
		return Formatter.formatPaceSeconds(targetPace, units, "00:00");
	}

	public String getCaloriesText() {
		return caloriesText;
	}

	public String getDistanceText() {
		return distanceText;
	}

	public double getDistance() {
		return distance;
	}

	public void setPersonalBest(boolean isIt) {
		isPersonalBest = isIt;
		// isTrackingActive also reads this flag.
		notifyPropertyChanged(252);
	}

	public String getDurationText() {
		return durationText;
	}

	public void setAdjusted(boolean adjusted) {
		// Returns early when the value is unchanged, so the zone labels are not recomputed.
		// Otherwise the zone limit and all five labels are rebuilt, which needs the
		// zoneRangeLabels list from loadHeartRateData.
		if (isAdjusted == adjusted) {
			return;
		}
		isAdjusted = adjusted;
		notifyPropertyChanged(47);
		updateZoneBounds();
	}

	public int getDurationSeconds() {
		return durationSeconds;
	}

	/**
	 * Share of the split at the given index in the split total, in percent.
	 */
	public int getSplitPercent(int index) {
		ArrayList<Double> values = splitValues;
		// Rounds half up: values 120, 60 and 20 give a total of 200, and index 0 gives 120 * 100 /
		// 200 + 0.5 = 60.5, which is cast to 60. A null list gives 0.
		return (int) (values != null ? values.get(index) * 100.0 / splitTotal + 0.5 : 0.0);
	}

	public int getWorkoutRatingIndex() {
		return workoutRating.ordinal();
	}

	public String getCompletedTimeText(int index) {
		// Reads the first entry of the first step of the first segment of the indexed non-rest
		// group. completed_time is in milliseconds and is truncated to whole seconds, e.g. 95400
		// becomes 95.
		int completedTime = ((WorkoutResult.ResultEntry) ((WorkoutResult.ResultStep) ((WorkoutResult.ResultSegment)
				((WorkoutResult.ResultGroup) getActiveIntervals().get(index)).getSegments().get(0))
				.getSteps().get(0)).getEntries().get(0)).getInt("completed_time");
		return Formatter.formatDuration((int) TimeUnit.MILLISECONDS.toSeconds(completedTime));
	}

	public String getTitle() {
		return title;
	}

	/**
	 * A blank text keeps the current title.
	 */
	public void setTitle(String text) {
		// Null or blank titles are ignored, so this setter never empties the stored title.
		if (text != null && !text.trim().isEmpty()) {
			title = text;
			notifyChange();
		}
	}

	public String getGradeText() {
		return gradeText;
	}

	/**
	 * @param grade shown as "N/A" when not positive
	 */
	private void setGrade(int grade) {
		// Non-positive grades display as "N/A", while gradeValue keeps the raw number for callers
		// that need it.
		if (Double.isNaN(grade) || (grade <= 0)) {
			gradeText = "N/A";
		} else {
			gradeText = Integer.toString(grade);
		}

		gradeValue = grade;

		notifyPropertyChanged(270);
	}

	public int getGradeValue() {
		return gradeValue;
	}

	public String getAvgPaceText() {
		return avgPaceText;
	}

	public ArrayList<String> getZoneRangeLabels() {
		return zoneRangeLabels;
	}

	public boolean hasResultSummary() {
		return resultSummary != null;
	}

	public boolean hasRoutePoints() {
		return routePoints.size() > 0;
	}

	/**
	 * Builds the route polyline with start, distance and finish markers.
	 */
	public void buildMarkerOptions() {
		// Any exception is printed and swallowed, so the marker and polyline lists may be left
		// partly filled.
		try {
			// A non-empty list means the build already ran; this is checked before taking the
			// lock.
			if (markerOptions.size() > 0) {
				return; // already done, so skip everything
			}

			synchronized (markerOptions) {
				routeOptions.color(ContextCompat.getColor(getContext(), R.color.linkFGColor));

				double displayInterval = 1.0;

				UserProfile account = AccountManager.getInstance().getAccount();
				DistanceUnit units = account.getDistanceUnit();

				// unitFactor is meters per display unit, and unitDistance is the distance in whole
				// units, truncated.
				final double unitFactor = units.toMeters(1.0);
				final int unitDistance = (int) (getDistance() / unitFactor);
				// Marker spacing in display units: over 100 units every 20, over 75 every 15, over
				// 50 every 10, and over 25 every 5. From 16 to 25 units the spacing is 5 only with
				// speed units; otherwise, and for 15 or fewer, it stays 1. E.g. a 42 km run gets a
				// marker about every 5 km.
				if (unitDistance > 100) {
					displayInterval = 20;
				} else if (unitDistance > 75) {
					displayInterval = 15;
				} else if (unitDistance > 50) {
					displayInterval = 10;
				} else if (unitDistance > 25) {
					displayInterval = 5;
				} else if (unitDistance > 15) {
					if (useSpeedUnits) {
						// with speed units, 5-unit intervals already from 15 units up
						displayInterval = 5;
					}
				}

				// Spacing is converted back to meters, because route distances are measured in
				// meters.
				double markerDistance = displayInterval * unitFactor;
				double totalDistance = 0;
				double currentDistance = 0;

				LatLng oldLatLng = null;
				LatLng latLng = null;
				// The route is fetched again from HistoryManager rather than taken from
				// routePoints, which keeps only x and y.
				for (RouteData.RoutePoint routePoint : HistoryManager.getInstance().getRoutePoints(sessionId)) {
					// Points with a latitude or longitude of exactly 0 are skipped and add nothing
					// to the distance or the polyline.
					if ((routePoint.latitude != 0) && (routePoint.longitude != 0)) {
						latLng = new LatLng(routePoint.latitude, routePoint.longitude);
						// The first valid point gets the start marker.
						if (oldLatLng == null) {
							// start
							final MarkerOptions marker = new MarkerOptions()
									.position(latLng).icon(BitmapDescriptorFactory
											.fromResource(R.drawable.workout_results_map_marker_start));
							markerOptions.add(marker);
						} else {
							float[] distance = new float[3];
							// distance[0] is the distance in meters between this point and the
							// previous valid one.
							Location.distanceBetween(routePoint.latitude, routePoint.longitude, oldLatLng.latitude, oldLatLng.longitude, distance);
							totalDistance += distance[0];

							currentDistance += distance[0];
							// The counter restarts at 0 after each marker, so any overshoot is
							// dropped and the next marker comes after another full interval; the
							// label shows the running total in whole units.
							if (currentDistance >= markerDistance) {
								String label = String.format("%s\n%s", (int) (totalDistance / unitFactor), units.getShortLabel(false));
								// intermediate markers

								final MarkerOptions marker = new MarkerOptions()
										.position(latLng).icon(BitmapDescriptorFactory
												.fromBitmap(renderMarkerBitmap(label)));

								markerOptions.add(marker);
								currentDistance = 0;
							}
						}

						routeOptions.add(latLng);

						oldLatLng = latLng;
					}
				}

				// The last valid point gets the finish marker; with no valid points, no markers
				// are added at all.
				if (latLng != null) {
					// end
					final MarkerOptions marker = new MarkerOptions()
							.position(latLng).icon(BitmapDescriptorFactory
									.fromResource(R.drawable.workout_results_map_marker_finish));
					markerOptions.add(marker);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ArrayList<Zone> getHeartRateZones() {
		return workout.getHeartRateZones();
	}

	public ArrayList<PaceSegmentRecord> getIntervals() {
		return intervals;
	}

	/*****************************************************************************
	 * Rating Handling
	 ****************************************************************************/
	public int getDifficultyIndex() {
		return difficultyRating.ordinal();
	}

	public void setDifficulty(DifficultyRating rating) {
		difficultyRating = rating;
	}

	public void setWorkoutRating(WorkoutRating rating) {
		workoutRating = rating;
	}

	public String getDistanceSummary() {
		UserProfile account = AccountManager.getInstance().getAccount();
		DistanceUnit unit = account.getDistanceUnit();
		return String.format(getContext().getString(R.string.workout_results_summary_distance), com.torrebex.android.pear.util.FileNames.sanitize(unit.getLabel(true)));
	}

	public List<WorkoutResult.ResultGroup> getActiveIntervals() {
		List<WorkoutResult.ResultGroup> activeIntervals = new ArrayList<>();
		// Needs resultSummary. The list is rebuilt on every call, so each index-based getter
		// builds a fresh one.
		List<WorkoutResult.ResultGroup> allIntervals = resultSummary.getGroups();

		for (int i = 0; i < allIntervals.size(); i++) {
			WorkoutResult.ResultGroup intervalGroup = (WorkoutResult.ResultGroup) allIntervals.get(i);

			// A group counts as rest when its first segment's type matches the rest key, ignoring
			// case; such groups are dropped and the others keep their order.
			String intervalType = ((WorkoutResult.ResultSegment) intervalGroup.getSegments().get(0)).getString("type");
			// skip rest
			if (!Exercise.ExerciseType.EXERCISE_TYPE_REST.getKey().equalsIgnoreCase(intervalType)) {
				activeIntervals.add(allIntervals.get(i));
			}
		}

		return activeIntervals;
	}

	/**
	 * Fitness Number Handling
	 **/
	public Map getFirstBeat() {
		return (Map) workout.getObject("first_beat");
	}

	public String getFitnessCategory() {
		String result = null;
		// Null unless there is a non-zero score and a fitness result.
		if (fitnessNumber != 0 && fitnessResult != null) {
			result = fitnessResult.getName(getContext());
			if (result != null) {
				result = result.toLowerCase();
			}
		}

		return result;
	}

	public String getFitnessMessage() {

		String result;

		// Three cases: not subscribed, no usable score or result, or a message with the category,
		// plus an extra line when the level is 4 or above.
		if (!isFitnessEnabled()) {
			result = getContext().getString(R.string.workout_results_fitness_number_sub_required_message);
		} else if (fitnessNumber < 1 || fitnessResult == null) {
			result = getContext().getString(R.string.workout_results_fitness_number_no_result_message);
		} else {
			result = getContext().getString(R.string.workout_results_fitness_number_message, getFitnessCategory());
			if (fitnessResult.level >= 4) {
				result += "\n\n" + getContext().getString(R.string.workout_results_fitness_number_nice_work);
			}
		}

		return result;
	}

	public String getFitnessNumberText() {
		String result;
		if (!isFitnessEnabled()) {
			result = getContext().getString(R.string.not_available);
		} else if (fitnessNumber > 0) {
			result = Integer.toString(fitnessNumber);
		} else {
			result = (getContext().getString(R.string.workout_results_fitness_number_no_result_title));
		}
		return result;
	}

	public int getFitnessPercent() {
		// Position of the score within the calculator's range, using integer division: min 20, max
		// 60 and score 45 give 100 * 25 / 40 = 62. An empty or inverted range gives 0, and scores
		// below the minimum give 0.
		final int range = fitnessMaxScore - fitnessMinScore;
		if (range <= 0) return 0;

		return Math.max(0, 100 * (fitnessNumber - fitnessMinScore) / range);
	}

	public int getScore() {
		// A NaN score counts as 0; any other score is truncated toward zero.
		Double scoreResult = resultSummary.getDouble("score");
		double score = scoreResult;
		if (Double.isNaN(score)) {
			score = 0;
		}

		return (int) score;
	}

	public boolean hasDistance() {
		// More than one meter counts as having a distance.
		return distance > 1.0;
	}

	public Boolean isFitnessEnabled() {
		return SubscriptionManager.getInstance().isSubscribed();
	}

	public ArrayList<Point> getRoutePoints() {
		return routePoints;
	}

	public Boolean isTrackingActive() {
		return isLiveSession && !isPersonalBest;
	}

	public String getAvgHeartRateText() {
		return avgHeartRateText;
	}

	public String getPaceText() {
		return paceText;
	}

	public String getPaceLabel() {
		return getContext().getString(useSpeedUnits ? R.string.units_average_speed_title : R.string.units_average_pace_title);
	}

	public String getIntervalTitle(int index) {
		// The title comes from the first segment of the indexed group in the non-rest list.
		return ((WorkoutResult.ResultSegment) ((WorkoutResult.ResultGroup) getActiveIntervals().get(index))
				.getSegments().get(0)).getString("title");
	}

	public String getIntervalType(int index) {
		return ((WorkoutResult.ResultEntry) ((WorkoutResult.ResultStep) ((WorkoutResult.ResultSegment)
				((WorkoutResult.ResultGroup) getActiveIntervals().get(index)).getSegments().get(0))
				.getSteps().get(0)).getEntries().get(0)).getString("type");
	}

	public String getIntervalPercentText(int index) {
		// Without split values the text is "0%", matching getSplitPercent.
		return splitValues != null ? String.format(Locale.ENGLISH, "%d%%", getSplitPercent(index)) : "0%";
	}

	public String getRangeText(boolean first) {

		if (!first) {
			// first selects the total low/high pair; otherwise the plain low/high pair is used.
			return "" + resultSummary.getLow() + "/" + resultSummary.getHigh();
		}

		return "" + resultSummary.getTotalLow() + "/" + resultSummary.getTotalHigh();
	}

	public String getIntervalValue(int index, int isSuccessValue) {
		WorkoutResult.ResultSegment segment = (WorkoutResult.ResultSegment) ((WorkoutResult.ResultGroup) getActiveIntervals().get(index)).getSegments().get(0);
		// Bounds are truncated to ints; isSuccessValue 0 selects low/high, and any other value
		// selects the totals.
		int intervalHigh = Double.valueOf(segment.getHigh()).intValue();
		int intervalLow = Double.valueOf(segment.getLow()).intValue();
		int intervalTotalHigh = Double.valueOf(segment.getTotalHigh()).intValue();
		int intervalTotalLow = Double.valueOf(segment.getTotalLow()).intValue();

		if (isSuccessValue == 0) {
			return intervalLow + "/" + intervalHigh;
		}

		return intervalTotalLow + "/" + intervalTotalHigh;
	}

	public int getIntervalScore(int index) {
		Double score = ((WorkoutResult.ResultGroup) getActiveIntervals().get(index)).getDouble("score");
		// NaN becomes 0, and other scores are truncated.
		if (Double.isNaN(score)) {
			return 0;
		}

		return score.intValue();
	}

	public void setAvgPaceText(String inPace) {
		avgPaceText = inPace;
		notifyPropertyChanged(203);
	}

	/**
	 * @param dist distance in meters, negative values count as 0
	 */
	public void setDistance(double dist) {
		// Negative distances are clamped to 0, and 0 keeps the "000" placeholder text.
		if (dist < 0) {
			dist = 0;
		}

		UserProfile account = AccountManager.getInstance().getAccount();
		final DistanceUnit units = account.getDistanceUnit();

		if (0 < dist) {
			distanceText = Formatter.formatDistance(dist, units, false);
		} else {
			distanceText = "000";
		}

		distance = dist;
		notifyPropertyChanged(305);

		// Pace depends on both distance and duration, so it is recomputed here and in setDuration.
		refreshPace();
		notifyPropertyChanged(37);
	}

	public void setPublic(boolean isIt) {
		isPublic = isIt;
		notifyPropertyChanged(258);
	}

	public void setCaloriesText(int calories) {
		caloriesText = Integer.toString(calories);
		notifyPropertyChanged(368);
	}

	public void setDuration(int duration) {
		durationText = Formatter.formatDuration(duration);
		durationSeconds = duration;
		refreshPace();
		notifyPropertyChanged(316);
	}

	/**
	 * @param speed distance per second
	 */
	private void updatePaceText(double speed) {
		UserProfile account = AccountManager.getInstance().getAccount();
		final DistanceUnit units = account.getDistanceUnit();

		// speed is in meters per second, as passed by refreshPace; with speed units it is shown as
		// a speed, otherwise as a pace.
		if (useSpeedUnits) {
			paceText = Formatter.formatSpeed(speed, units, "000");
		} else {
			paceText = Formatter.formatPace(speed, units, "00:00");
		}

		notifyPropertyChanged(232);
	}

	private void updateFitnessNumber(int newScore) {
		UserProfile account = AccountManager.getInstance().getAccount();

		// When subscribed, the workout score is stored, and the calculator built from the
		// account's gender and age gives the fitness result from the account's current fitness
		// value. It also gives the score range, from the lower bound of zone 0 to the upper bound
		// of zone 6. Otherwise score and range are zeroed, and fitnessResult is left unchanged.
		final boolean isEnabled = isFitnessEnabled();

		if (isEnabled) {
			fitnessNumber = newScore;

			com.torrebex.android.pear.util.FitnessCalculator calculator = new com.torrebex.android.pear.util.FitnessCalculator(account.getGender(), account.getInt("age"));

			fitnessResult = calculator.zoneFor(account.getFitnessData().getDouble("current"));

			fitnessMinScore = calculator.getZone(0).lowerBound;
			fitnessMaxScore = calculator.getZone(6).upperBound;
		} else {
			fitnessNumber = 0;
			fitnessMinScore = 0;
			fitnessMaxScore = 0;
		}

		// Several bound properties read these values, so each of them is notified.
		notifyPropertyChanged(146);

		notifyPropertyChanged(361);

		notifyPropertyChanged(242);
		notifyPropertyChanged(334);
		notifyPropertyChanged(237);
		notifyPropertyChanged(112);

		notifyPropertyChanged(176);
	}

	private void refreshPace() {
		// Meters divided by seconds; the constructor calls this twice, once per setter.
		updatePaceText(distance / durationSeconds);
	}

	/**
	 * Duration minus the expected time for the race distance at the target pace.
	 */
	private double computeTimeDifference() {
		// Positive when the workout took longer than expected, negative when it was faster.
		timeDifference = durationSeconds - computeExpectedDistance();
		return timeDifference;
	}

	private double computeExpectedDistance() {
		Race race = AccountManager.getInstance().getSubscription();
		// Meters per second at the target pace, e.g. 300 s/km gives 3.33. The race distance comes
		// from the first summary of the account's subscription race and is 0 when any part is
		// missing. Dividing it by this speed yields seconds, e.g. 5000 m gives 1500. A zero target
		// pace makes the speed infinite and the result 0.
		double metersPer = 1000 / targetPace;
		double distance = 0;
		List<Race.RaceSummary> content;
		if ((race != null) && ((content = race.getSummaries()) != null) && (content.size() > 0)) {
			final Race.RaceSummary summary = content.get(0);
			if (summary != null) {
				distance = summary.getDouble("distance_in_meters");
			}
		}
		expectedDistance = distance / metersPer;
		return expectedDistance;
	}

	private void loadRoutePoints() {
		// load the points into a temporary list
		List<RouteData.RoutePoint> tmp = HistoryManager.getInstance().getRoutePoints(sessionId);

		// With no stored route, routePoints stays empty and hasRoutePoints returns false.
		if (tmp == null) {
			return;
		}

		synchronized (routePoints) {
			for (RouteData.RoutePoint rp : tmp) {
				// only load the ones with y > 0
				if (rp.y > 0) {
					routePoints.add(new Point(rp.x, rp.y));
				}
			}
		}
	}

	private void setAvgHeartRate(int intensity) {
		avgHeartRateText = Integer.toString(intensity);
		notifyPropertyChanged(71);
	}

	private void setMaxHeartRate(int maxHR) {
		maxHeartRateText = Integer.toString(maxHR);
		notifyPropertyChanged(73);
	}

	/**
	 * Stores the split values and adds them to the split total.
	 */
	private void setSplitValues(ArrayList<Double> stuff) {
		splitValues = stuff;
		if (splitValues != null) {
			// splitTotal starts at 0, and this is only called from the constructor, so the total
			// covers a single list.
			for (Double d : splitValues) {
				splitTotal += d;
			}
		}
		notifyPropertyChanged(259);
	}

	private void loadHeartRateData(RecordedWorkout source) {
		ltHeartRate = source.getInt("lt_hr");
		// Five placeholder labels must exist before updateZoneBounds, because updateZoneRanges
		// replaces them by index, 0 to 4.
		zoneRangeLabels = new ArrayList<>();
		for (int i = 0; i <= 4; i++) {
			zoneRangeLabels.add("000");
		}

		updateZoneBounds();
	}

	private void registerAccountListener() {
		if (!isAccountListening) {
			AccountManager.getInstance().addListener(accountListener, AccountManager.AccountListenerEvent.ACCOUNT_LISTENER_UPDATE_ACCOUNT_UPDATE);
			isAccountListening = true;
		}
	}

	private void unregisterAccountListener() {
		if (isAccountListening) {
			AccountManager.getInstance().removeListener(accountListener);
			isAccountListening = false;
		}
	}

	private void updateZoneBounds() {
		// E.g. a threshold of 170 gives 170 when adjusted and 160 when not; the limit text
		// truncates the value to an int.
		adjustedHeartRate = ltHeartRate;
		if (!isAdjusted) {
			adjustedHeartRate -= 10;
		}

		zoneLimitText = String.valueOf((int) adjustedHeartRate);
		notifyPropertyChanged(278);

		updateZoneRanges();
	}

	// force update of labels
	private void updateZoneRanges() {
		// Zones 1 to 5 fill label slots 0 to 4 as "min - max".
		for (int zone = 1; zone <= 5; zone++) {
			int min = ZoneManager.getZoneMin(zone, adjustedHeartRate);
			int max = ZoneManager.getZoneMax(zone, adjustedHeartRate);
			String label = String.format(Locale.ENGLISH, "%d - %d", min, max);
			zoneRangeLabels.set(zone - 1, label);
		}

		notifyPropertyChanged(23);
	}

	private Bitmap renderMarkerBitmap(String text) {

		Resources resources = getContext().getResources();

		// All sizes scale with display density: at density 2 the text is 24 px, the text area is 8
		// px narrower than the bitmap and centred with a 4 px margin, and it is placed 20 px from
		// the top.
		float scale = resources.getDisplayMetrics().density;

		final Bitmap src = BitmapFactory.decodeResource(resources, R.drawable.workout_results_map_marker_step);
		android.graphics.Bitmap.Config bitmapConfig = src.getConfig();

		// Set default bitmap config if none
		if (bitmapConfig == null) {
			bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
		}
		// Bitmaps loaded from resource are immutable
		final Bitmap bitmap = src.copy(bitmapConfig, true);

		Canvas canvas = new Canvas(bitmap);
		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(ContextCompat.getColor(getContext(), R.color.primaryFGColor));
		textPaint.setTextSize((int) (12 * scale));

		final int width = canvas.getWidth() - (int) (4 * scale);

		StaticLayout staticLayout = new StaticLayout(text, textPaint,
				(int) width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, false);

		final int offsetX = (bitmap.getWidth() - width) / 2;

		// save and restore keep the translation from affecting anything drawn on this canvas
		// afterwards.
		canvas.save();
		// position where the text will be placed
		canvas.translate(offsetX, 10 * scale);

		staticLayout.draw(canvas);
		canvas.restore();

		return bitmap;
	}

	@Override
	public void activate() {
		super.activate();
		// The account listener only runs while the view model is active; deactivate removes it.
		registerAccountListener();
	}

	@Override
	public void deactivate() {
		super.deactivate();
		unregisterAccountListener();
	}
}
