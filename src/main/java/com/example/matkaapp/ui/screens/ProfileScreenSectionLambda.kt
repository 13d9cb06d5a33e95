package com.example.matkaapp.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.matkaapp.ui.theme.PrimaryRed
import com.example.matkaapp.viewmodel.ProfileState
import com.example.matkaapp.viewmodel.ProfileViewModel

/* Profile screen internal content. */
internal class ProfileScreenSectionLambda(
    private val showAlert: (String) -> Unit,
    private val viewModel: ProfileViewModel,
    private val phoneNumber: String,
    private val newPassword: MutableState<String>,
    private val confirmPassword: MutableState<String>,
    private val profileState: State<ProfileState>
) {
    /**
     * Callers hand in the enclosing column's scope so the fields and button stack inside that
     * column.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) = columnScope.profileScreenSectionLambda0()

    @Composable
    private fun ColumnScope.profileScreenSectionLambda0() {
        ProfileTextField(
            "New Password",
            newPassword.value,
            { newPassword.value = it },
            Icons.Outlined.Lock,
            false,
            true
        )
        ProfileTextField(
            "Confirm Password",
            confirmPassword.value,
            { confirmPassword.value = it },
            Icons.Outlined.Lock,
            false,
            true
        )
        Spacer(Modifier.height(8.dp))
        Button(
            onClick = remember(showAlert, viewModel, phoneNumber) {
                {
                    // Order matters: an empty new password reports only the missing entry, never a
                    // mismatch. The match is exact, with no trimming.
                    when {
                        newPassword.value.isEmpty() -> showAlert("Enter new password")
                        newPassword.value != confirmPassword.value -> showAlert("Passwords do not match")
                        else -> viewModel.changePassword(phoneNumber, newPassword.value)
                    }
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            enabled = profileState.value !is ProfileState.Loading,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = PrimaryRed
            ),
            content = { ProfileButtonContent(profileState) }
        )
    }

}
