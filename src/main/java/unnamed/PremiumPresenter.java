package unnamed;

import com.galtetor.app.App;
import com.galtetor.core.endpoints.payments.PaymentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Account settings: the plan with its days left, the username, the account's email addresses
 * (add, change, delete, make primary, resend verification) and restoring purchases. Email changes
 * are made on the synced account store; the server acts on them when the store syncs. The screen
 * is redrawn whenever that store changes while the presenter is started.
 */
public class PremiumPresenter {
    private final LockScreenActivity activity;
    private final AccountSettingsView view;
    private final AccountManager2 accountManager;
    private final UserLogStore accountStore;
    private final AdConfig2 premiumState;
    private final PaymentManager paymentManager;
    private Subscription subscription;

    public PremiumPresenter(LockScreenActivity activity, AccountSettingsView view) {
        this(activity, view, App.getAccountManager(), AccountManifestManager.getInstance().getAccountStore(),
                App.getAdConfig(), App.getPaymentManager());
    }

    public PremiumPresenter(LockScreenActivity activity, AccountSettingsView view, AccountManager2 accountManager,
                            UserLogStore accountStore, AdConfig2 premiumState, PaymentManager paymentManager) {
        this.activity = Preconditions.checkNotNull(activity);
        this.view = Preconditions.checkNotNull(view);
        this.accountManager = Preconditions.checkNotNull(accountManager);
        this.accountStore = Preconditions.checkNotNull(accountStore);
        this.premiumState = Preconditions.checkNotNull(premiumState);
        this.paymentManager = Preconditions.checkNotNull(paymentManager);
    }

    public void start() {
        stop();
        showAccount();
        subscription = ManifestSyncManager.observeManifestChanges()
                .filter(new Func1<ItemManifest<?>, Boolean>() {
                    @Override
                    public Boolean call(ItemManifest<?> manifest) {
                        return manifest == accountStore;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ItemManifest<?>>() {
                    @Override
                    public void call(ItemManifest<?> manifest) {
                        showAccount();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.e(throwable, "error observing account changes");
                    }
                });
    }

    public void stop() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    void showAccount() {
        // The first address is the primary one; the rest are listed below it.
        EmailAddress primary = accountManager.getPrimaryEmail();
        view.showItem(ProductStatus.from(primary));
        List<ProductStatus> others = new ArrayList<>();
        for (EmailAddress email : accountStore.getEmailAddresses()) {
            if (email != primary) {
                others.add(ProductStatus.from(email));
            }
        }
        view.showItems(others);

        view.setTitle2(accountManager.getSettings().getName());

        PlanType plan = accountManager.getPlan();
        view.showStatus(plan, daysLeft(plan));
        // Restoring is offered only where premium can be bought and the account does not have it.
        view.setPremiumEnabled(AppFlavorHolder.getFlavor().canBuyPremium() && !accountManager.isPremium());
    }

    /**
     * Days left of the trial or of the plan; -1 when the plan has no end to show.
     */
    private int daysLeft(PlanType plan) {
        if (plan == PlanType.TRIAL) {
            return premiumState.getRetryCount().or2(-1);
        }
        Optional<Long> days = premiumState.getDelayMillis();
        return days.isPresent() ? days.get().intValue() : -1;
    }

    /**
     * Opens the plans screen from the account type row.
     */
    public void addAccountStatus(LockScreenActivity context) {
        context.startActivityUnlocked(UpsellIntents.hardUpsellIntent(context, "account_settings"));
    }

    /**
     * Adds an email address; the server sends it a verification email once the store syncs.
     */
    public void redeemCode(final String address) {
        run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return accountStore.tryAddEmail(address).isPresent();
            }
        }, new Action1<Boolean>() {
            @Override
            public void call(Boolean added) {
                if (added) {
                    view.refresh();
                } else {
                    view.hideLoading();
                }
            }
        });
    }

    /**
     * Changes an address that is not verified yet; its verification starts over.
     */
    public void unlockAccount(final String oldAddress, final String newAddress) {
        run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Optional<EmailAddress> email = accountStore.findEmail(oldAddress);
                return email.isPresent() && email.get().updateAddress(newAddress);
            }
        }, new Action1<Boolean>() {
            @Override
            public void call(Boolean changed) {
                if (changed) {
                    view.showDeleteDialog();
                } else {
                    view.finish2();
                }
            }
        });
    }

    /**
     * Deletes an address; the primary address is never deleted.
     */
    public void removeAccount(final String address) {
        run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Optional<EmailAddress> email = accountStore.findEmail(address);
                return email.isPresent() && !email.get().isPrimary() && email.get().markDeleted();
            }
        }, new Action1<Boolean>() {
            @Override
            public void call(Boolean deleted) {
                if (!deleted) {
                    view.finish2();
                }
            }
        });
    }

    /**
     * Asks for the verification email again, by resetting the address's verification state.
     */
    public void openStorage(final String address) {
        run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Optional<EmailAddress> email = accountStore.findEmail(address);
                return email.isPresent() && email.get().resetVerification();
            }
        }, new Action1<Boolean>() {
            @Override
            public void call(Boolean reset) {
                if (reset) {
                    view.showDeleteDialog();
                } else {
                    view.finish2();
                }
            }
        });
    }

    /**
     * Makes a verified address the primary one.
     */
    public void verifyAccount(final String address) {
        run(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Optional<EmailAddress> email = accountStore.findEmail(address);
                return email.isPresent() && email.get().makePrimary();
            }
        }, new Action1<Boolean>() {
            @Override
            public void call(Boolean madePrimary) {
                if (!madePrimary) {
                    view.finish2();
                }
            }
        });
    }

    /**
     * Stores the account's name and renames the user in the shared vaults.
     */
    public void updateName(String name) {
        VaultUsernameUpdater.changeVaultUsername(name);
        view.setTitle2(name.trim());
    }

    /**
     * Restores purchases: every purchase the store reports is verified with the server, and the
     * account turns premium through the server only for a valid one.
     */
    public void purchasePremium() {
        App.getAnalytics().track(AnalyticsEvents.transactionRestoreStart);
        view.setPinEnabled(true);
        final Cashier cashier = App.getInstance().createPaymentClient(activity);
        paymentManager.getPurchaseStates(cashier)
                .exists(new Func1<PurchaseState, Boolean>() {
                    @Override
                    public Boolean call(PurchaseState state) {
                        return state.getVerificationState() == VerificationState.VALID;
                    }
                })
                .onErrorReturn(new Func1<Throwable, Boolean>() {
                    @Override
                    public Boolean call(Throwable throwable) {
                        Logger.e(throwable, "error restoring purchases");
                        return false;
                    }
                })
                .doOnNext(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean restored) {
                        if (restored) {
                            App.getAnalytics().track(AnalyticsEvents.transactionRestored);
                            try {
                                // Gives the account store a moment to pick up the new plan.
                                accountStore.awaitSync(5L, TimeUnit.SECONDS);
                            } catch (InterruptedException ignored) {
                            }
                        } else {
                            App.getAnalytics().track(AnalyticsEvents.transactionNotRestored);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean restored) {
                        cashier.dispose();
                        view.setPinEnabled(false);
                        view.setSyncEnabled(restored);
                        showAccount();
                    }
                });
    }

    /**
     * Runs a change of the account store off the main thread, then redraws the screen and hands
     * the result to the main thread.
     */
    private void run(final Callable<Boolean> change, final Action1<Boolean> onResult) {
        Observable.fromCallable(change)
                .onErrorReturn(new Func1<Throwable, Boolean>() {
                    @Override
                    public Boolean call(Throwable throwable) {
                        Logger.e(throwable, "error changing account emails");
                        return false;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        showAccount();
                        onResult.call(result);
                    }
                });
    }
}
