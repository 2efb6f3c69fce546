/*
 * A process-wide holder that fetches the offers list from the API, answers device checks the
 * server asks for, and tells registered listeners the outcome. requestOffers either reuses the
 * cached response or sends a network request. That request carries device properties, the stored
 * required-info map and one set of parameters per reward. onSuccess caches the response, keeps
 * only the four location entries of required info and writes them to a file. It then runs
 * processRequirements, which answers requirements the device can check locally and either asks
 * again with those answers or notifies listeners. The listener list is guarded by
 * synchronized(this).
 */
package com.draratix.android.sdk.utility;

import android.util.Log;

import com.network.http.response.ResponseHeaders;
import com.draratix.android.sdk.DraraTixHelper;
import com.draratix.android.sdk.DraraTixReward;
import com.draratix.android.sdk.api.data.Offer;
import com.draratix.android.sdk.api.data.OffersAvailableResponse;
import com.draratix.android.sdk.api.data.Requirement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class OfferHolder implements ApiHelper.OnComplete<OffersAvailableResponse> {

  public static interface OnOffersAvailableResponseReceivedListener {
    public void onError(int statusCode);
    public void onNoOffersAvailable(OffersAvailableResponse offers);
    public void onOffersAvailable(OffersAvailableResponse offers);
  }
  
  private static OfferHolder instance = null;
  private List<DraraTixReward> rewards = null;  
  private DraraTixHelper helper = null;
  private ApiRequestHandler<OffersAvailableResponse> request = null;
  private OffersAvailableResponse offers = null;
  private final List<OnOffersAvailableResponseReceivedListener> listeners = new ArrayList<OfferHolder.OnOffersAvailableResponseReceivedListener>();
  /**
   * Filled once, when the holder is built, from the file written by onSuccess; it starts empty if
   * the file is missing or cannot be read.
   */
  private final Map<String, String> requiredInfo = loadRequiredInfo();
  /**
   * Set only by onSuccess, in milliseconds; requestOffers uses it for its 10-second reuse window.
   */
  private long lastRequestTime = 0;
  private ArrayList<String> pendingRequirementNames = new ArrayList<String>();
  
  private OfferHolder(DraraTixHelper helper) {
    super();
    this.helper = helper;
  }
  
  /**
   * Creates the shared directory on each call, so opening the file for writing does not fail
   * because a parent directory is missing.
   */
  private static File getRequiredInfoFile() {
    new File(DraraTixHelper.kDraraTixSharedDirectory).mkdirs();
    return new File(DraraTixHelper.kDraraTixSharedDirectory + "/required_info.bin");
  }
  
  @SuppressWarnings("unchecked")
  private static Map<String, String> loadRequiredInfo() {
    Map<String, String> info = new HashMap<String, String>();
    try (FileInputStream fin = new FileInputStream(getRequiredInfoFile())) {
      // Only HashMap and String may be read back; any other class throws InvalidClassException, an
      // IOException, so the first handler logs it and the empty map is returned.
      ObjectInputStream oin = new ObjectInputStream(fin) {
        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
          String name = desc.getName();
          if (!HashMap.class.getName().equals(name) && !String.class.getName().equals(name)) {
            throw new InvalidClassException(name, "Unexpected class in required information file");
          }
          return super.resolveClass(desc);
        }
      };
      info = (Map<String, String>) oin.readObject();
      oin.close();
      fin.close();
    } catch (IOException ioe) {
      Log.d("File", "Unable to open required information file.");
    } catch (Exception ex) {
      Log.d("File", "Unable to read required information file.");
    }
    return info;
  }
  
  /**
   * Requires offers to be non-null. It loops over a copy so that removing answered items from the
   * response's own list does not break the loop. AndroidFeature and AppInstalled are answered
   * "true" or "false", and OpenGLVersion gets the GLES version string. Requirements of any other
   * type stay in the list.
   */
  private void processRequirements() {
    List<Requirement> requirements = offers.getRequiredInformation();
    boolean requirementsLoaded = false;
    if(requirements != null) {
      for(Requirement req : new ArrayList<Requirement>(requirements)) {
        if(req.getType().equals("AndroidFeature")) {
          requirements.remove(req);
          this.pendingRequirementNames.add(req.getName());
          String feature = req.getFeature();
          this.requiredInfo.put(req.getName(), this.helper.isFeatureAvailable(feature) ? "true" : "false");
          requirementsLoaded = true;
        } else if(req.getType().equals("OpenGLVersion")) {
          requirements.remove(req);
          this.pendingRequirementNames.add(req.getName());
          this.requiredInfo.put(req.getName(), this.helper.getGLESVersion());
          requirementsLoaded = true;
        } else if(req.getType().equals("AppInstalled")) {
          requirements.remove(req);
          this.pendingRequirementNames.add(req.getName());
          String packageName = req.getPackage();
          this.requiredInfo.put(req.getName(), this.helper.isPackageInstalled(packageName) ? "true" : "false");
          requirementsLoaded = true;
        }
      }
    }
    // Listeners are told when nothing was answered here or when something is left. Example:
    // [AndroidFeature A, Other B] answers A, leaves one item and notifies. [AndroidFeature A]
    // alone leaves zero and requests again. When requirements is null, requirementsLoaded is
    // false, so the size check is never reached.
    if(!requirementsLoaded || requirements.size() > 0) {
      this.pendingRequirementNames = new ArrayList<String>();
      // True only when the response has no offers and no requirements are left; remaining
      // requirements count as offers available.
      boolean noOffers = (offers.getOffersAvailable() == null || offers.getOffersAvailable().size() == 0) && (requirements == null || requirements.size() == 0);
      synchronized (this) {
        // Iterates a copy, so a listener may unregister from inside its callback.
        for(OnOffersAvailableResponseReceivedListener listener : new ArrayList<OfferHolder.OnOffersAvailableResponseReceivedListener>(this.listeners)) {
          if(noOffers) {
            listener.onNoOffersAvailable(offers);
          } else {
            listener.onOffersAvailable(offers);
          }
        }
      }
    } else {
      // Passes no listener and no force, so with offers cleared by a live request this always goes
      // to the network path when no request is in flight; the caller's rewards are sent again.
      this.requestOffers(null, false, this.rewards);
    }
  }
  
  /**
   * Built lazily around the DraraTixHelper singleton; after reset the next call builds a new
   * holder, which reloads required info from the file.
   */
  public static OfferHolder getInstance() {
    if(instance == null) {
      DraraTixHelper helper = DraraTixHelper.getInstance();
      instance = new OfferHolder(helper);
    }
    return instance;
  }
  
  /**
   * The value is sent with later requests until onSuccess drops it, unless its name is one of the
   * four location keys.
   */
  public void addToRequiredInformation(String name, String value) {
    if(this.requiredInfo.containsKey(name)) {
      this.requiredInfo.remove(name);
    }
    this.requiredInfo.put(name, value);
  }

  public OffersAvailableResponse getCurrentOffers() {
    return offers;
  }
  
  public List<DraraTixReward> getCurrentRewards() {
    return this.rewards;
  }
  
  /**
   * With no offer given and exactly one cached offer, that offer is used. The result is "type-id",
   * or null when no offer can be chosen.
   */
  public String getOfferImpressionString(Offer offer) {
    if(offer == null && this.getCurrentOffers() != null && 
       this.getCurrentOffers().getOffersAvailable() != null && 
       this.getCurrentOffers().getOffersAvailable().size() == 1) {
      offer = this.getCurrentOffers().getOffersAvailable().get(0);
    }
    return offer != null ? offer.getType()+"-"+offer.getId() : null;    
  }

  public String getOfferPlayerUrl(final String type, final String id, final String timeZone) {
    return ApiHelper.buildOfferPlayerUrl(getProperties(), type, id, timeZone);
  }
  
  /**
   * Fixed device fields come first, uid only when set, then every required-info entry in map
   * order.
   */
  public ArrayList<BasicNameValuePair> getProperties() {
    ArrayList<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
    
    list.add(new BasicNameValuePair("distributorid", this.helper.getDistributorId()));
    list.add(new BasicNameValuePair("propertyid", this.helper.getPropertyId()));
    list.add(new BasicNameValuePair("persistent_id", this.helper.getDeviceId()));
    list.add(new BasicNameValuePair("device_type", "android")); 
    list.add(new BasicNameValuePair("device_os_version", android.os.Build.VERSION.RELEASE)); 
    list.add(new BasicNameValuePair("device_model", android.os.Build.MODEL)); 
    if(this.helper.getUserId() != null) {
      list.add(new BasicNameValuePair("uid", this.helper.getUserId())); 
    }
    for (String key : this.requiredInfo.keySet()) {
      list.add(new BasicNameValuePair(key, this.requiredInfo.get(key)));
    }
    
    return list;
  }
  
  /**
   * With offers null, the next requestOffers always goes to the network path.
   */
  public void offersHaveBeenShown() {
    this.offers = null;
  }

  /**
   * Clearing the handle lets a later requestOffers start a new request; listeners get no callback.
   */
  @Override
  public void onCancel(ApiRequestHandler<OffersAvailableResponse> request) {
    this.request = null;
  }

  @Override
  public void onFailure(int statusCode, String error, ApiRequestHandler<OffersAvailableResponse> request) {
    // The handle is cleared before notifying, so a listener may call requestOffers again from
    // onError.
    this.request = null;
    synchronized (this) {
      for(OnOffersAvailableResponseReceivedListener listener : new ArrayList<OfferHolder.OnOffersAvailableResponseReceivedListener>(this.listeners)) {
        listener.onError(statusCode);
      }
    }
  }

  @Override
  public void onSuccess(OffersAvailableResponse contents, ResponseHeaders responseHeaders, ApiRequestHandler<OffersAvailableResponse> request) {
    this.request = null;
    this.lastRequestTime = System.currentTimeMillis();
    this.offers = contents;
    List<String> requiredKeys = new ArrayList<String>(4);
    requiredKeys.add("latitude");
    requiredKeys.add("longitude");
    requiredKeys.add("postalcode");
    requiredKeys.add("countrycode");
    // Keys are taken from a copy so entries can be removed while looping.
    for (String key : new HashMap<String, String>(this.requiredInfo).keySet()) {
      if(!requiredKeys.contains(key)) {
        this.requiredInfo.remove(key);
      }
    }
    
    Map<String, String> addMe = this.requiredInfo;
    File file = OfferHolder.getRequiredInfoFile();
    // The file is written before processRequirements adds its answers, so only the location
    // entries kept above are saved.
    try (FileOutputStream fos = new FileOutputStream(file)) {
      ObjectOutputStream oos = new ObjectOutputStream(fos);
      oos.writeObject(addMe);
      oos.close();
      fos.close();
    } catch (Exception ex) {
      Log.d("File", "Unable to open file");
    }    
    this.processRequirements();
    // This runs even when processRequirements has just started a follow-up request.
    DraraTixViewUtilities.handleOffersResponse(contents);
  }

  public void requestOffers(OnOffersAvailableResponseReceivedListener listener, boolean force) {
    this.requestOffers(listener, force, null);
  }
  
  public void requestOffers(OnOffersAvailableResponseReceivedListener listener, boolean force, List<DraraTixReward> rewards) {
    synchronized (this) {
      if(listener != null && !this.listeners.contains(listener)) {
        this.listeners.add(listener);
      }
    }
    
    // The cache is reused only when a listener is given and either force is set or the last
    // response is under 10 seconds old. Example: a response at t=0 is reused at t=8000 but not at
    // t=12000. A null listener never uses the cache.
    if(this.offers != null && listener != null && (force || (this.lastRequestTime + 10000) > System.currentTimeMillis())) {
      this.processRequirements();
    } else if(this.request == null) {
      this.offers = null;
      ApiHelper helper = ApiHelper.getInstance(this.helper.getContext());
      ArrayList<BasicNameValuePair> list = this.getProperties();
      // When no rewards are given, the helper's rewards are used. They are stored so
      // processRequirements can send them again.
      rewards = rewards != null ? rewards : Arrays.asList(DraraTixHelper.getInstance().getRewards());
      this.rewards = rewards;
      for(DraraTixReward reward : rewards) {
        // Each reward adds four repeated rewards[] parameters, so two rewards add eight entries.
        list.add(new BasicNameValuePair("rewards[][title]", reward.getTitle()));
        list.add(new BasicNameValuePair("rewards[][reward_id]", String.valueOf(reward.getRewardId())));
        list.add(new BasicNameValuePair("rewards[][value_in_dollars]", String.valueOf(reward.getValueInDollars())));
        list.add(new BasicNameValuePair("rewards[][max_quantity]", String.valueOf(reward.getMaxQuanity())));
      }
      this.request = helper.offersAvailable(list, this);
    }
  }
  
  /**
   * Only the static reference is cleared; this object keeps its listeners and cached offers.
   */
  public void reset() {
    instance = null;    
  }
  
  public void unregisterForOffers(OnOffersAvailableResponseReceivedListener listener) {
    synchronized (this) {
      this.listeners.remove(listener);
    }
  }
}
