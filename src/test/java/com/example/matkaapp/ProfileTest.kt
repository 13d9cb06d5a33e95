/*
 * Tests the profile and offers flows twice: through the UI under Robolectric and directly on their
 * view models. UI tests register a fresh user with Backend, save a session and start MainActivity
 * through launchLoggedIn, wait for the home screen's "KALYAN" text, and then move through the Menu
 * drawer. View-model tests build the view model on one of three ApiService values:
 * RetrofitClient.apiService, a delegating object with one method overridden, or missingApi(). They
 * then pump the main looper with awaitValue until a settled state appears. The rule from
 * createAppRule closes every launched activity after each test.
 */
package com.example.matkaapp

import android.content.Context
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.matkaapp.data.api.ApiService
import com.example.matkaapp.data.api.RetrofitClient
import com.example.matkaapp.data.api.SessionManager
import com.example.matkaapp.viewmodel.OfferState
import com.example.matkaapp.viewmodel.OfferViewModel
import com.example.matkaapp.viewmodel.ProfileState
import com.example.matkaapp.viewmodel.ProfileViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @get:Rule val rule = createAppRule()

    // Job 32: profile shows the user; empty / mismatched passwords are alerted; a good one is changed.
    @Test fun profileShowsUserAndChangesPassword() {
        // The password is given explicitly so that the final login check can prove this old
        // password no longer works.
        val phone = Backend.newUser(password = "secret1")
        launchLoggedIn(phone)
        // Waiting for the home text first means the Menu button exists before it is clicked; the
        // substring match accepts any node containing it.
        rule.waitForText("KALYAN", substring = true)
        rule.onNodeWithContentDescription("Menu").performClick()
        rule.waitForText("My Profile").performClick()
        rule.waitForText("Tester")
        rule.waitForText(phone)
        // onNode needs exactly one match; adding hasClickAction narrows it to the clickable node,
        // so other nodes with the same words are skipped.
        val change = { rule.onNode(hasText("Change Password") and hasClickAction()).performClick() }
        change()
        // Both fields are still empty here, so this is the first refusal.
        rule.expectAlert("Enter new password")
        // performTextReplacement overwrites the whole field, so later only the confirm field has
        // to be retyped to make the two match.
        rule.onNodeWithText("New Password").performTextReplacement("newpass9")
        rule.onNodeWithText("Confirm Password").performTextReplacement("newpass8")
        change()
        rule.expectAlert("Passwords do not match")
        rule.onNodeWithText("Confirm Password").performTextReplacement("newpass9")
        change()
        rule.expectAlert("Password changed successfully")
        // Logging in straight against the backend shows that the change was stored server-side;
        // success comes back as the string "1", not a number.
        assertEquals("1", Backend.api("login", "mobile" to phone, "password" to "newpass9", "fcm_token" to "")["success"])
        // The old password must now be refused with the backend's own message.
        assertEquals("Invalid password", Backend.api("login", "mobile" to phone, "password" to "secret1", "fcm_token" to "")["msg"])
    }

    // Job 33: home's menu -> Offers shows the backend's offers.
    @Test fun offersRouteShowsBackendOffers() {
        launchLoggedIn(Backend.newUser())
        rule.waitForText("KALYAN", substring = true)
        rule.onNodeWithContentDescription("Menu").performClick()
        rule.waitForText("Offers").performClick()
        // Both offer titles come from the backend's data, not from the app.
        rule.waitForText("Welcome bonus")
        rule.waitForText("Refer a friend")
    }

    @Test fun offersRefusalShowsBackendMessage() {
        // Touching Backend runs its init, which starts the backend process if nothing answers.
        // Every call except getOffers still delegates to RetrofitClient.apiService.
        Backend
        // getOffers is replaced by an HTTP 200 whose body says success "0". This shows that a
        // refusal inside a successful response becomes OfferState.Error carrying the msg.
        val vm = OfferViewModel(object : ApiService by RetrofitClient.apiService {
            override suspend fun getOffers(): Response<Map<String, Any>> = Response.success(mapOf("success" to "0", "msg" to "No offers today"))
        })
        vm.fetchOffers()
        // The safe cast gives null for any other state, so awaitValue keeps pumping until the
        // Error arrives.
        assertEquals(OfferState.Error("No offers today"), awaitValue { vm.offerState.value as? OfferState.Error })
    }

    @Test fun profileViewModelLoadsSessionUserAndPasswordStates() {
        val phone = Backend.newUser()
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The session is saved before the view model is built; its userData is then expected to
        // carry this mobile.
        SessionManager(context).saveLoginSession(phone, "Tester")
        val vm = ProfileViewModel(RetrofitClient.apiService, SessionManager(context))
        assertEquals(phone, awaitValue { vm.userData.value }["mobile"])

        // Each call must set Loading before changePassword returns. The lambda then waits for the
        // first state that is not Loading.
        val result = { model: ProfileViewModel, mobile: String, password: String ->
            model.changePassword(mobile, password)
            assertEquals(ProfileState.Loading, model.profileState.value)
            awaitValue { model.profileState.value.takeIf { it !is ProfileState.Loading } }
        }
        // Even an empty password goes through Loading before the error is set.
        assertEquals(ProfileState.Error("Enter new password"), result(vm, phone, ""))
        // A mobile with no registered user gets the backend's refusal text.
        assertEquals(ProfileState.Error("User not found"), result(vm, "0000000000", "abc123"))
        // missingApi answers 404, which the view model reports as "Server error: " followed by the
        // code.
        assertEquals(ProfileState.Error("Server error: 404"), result(ProfileViewModel(missingApi(), SessionManager(context)), phone, "abc123"))
    }
}
