/*
 * Renders the password change section of the profile screen: two masked fields and a submit button
 * that checks the input before calling ProfileViewModel.changePassword. ChangePasswordForm owns no
 * state of its own; the field texts and the profile state belong to the caller, which can read or
 * reset them. The shared ProfileTextField handles both read-only and password fields. The button
 * shows a spinner and stays disabled while the profile state is Loading.
 */
package com.example.matkaapp.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.matkaapp.ui.theme.PrimaryBlue
import com.example.matkaapp.viewmodel.ProfileState
import com.example.matkaapp.viewmodel.ProfileViewModel

/* Profile screen internal content. */
internal class ChangePasswordForm(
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
    operator fun invoke(columnScope: ColumnScope) = columnScope.Content()

    /**
     * Each field writes straight into the caller's MutableState, so typing recomposes whatever
     * else reads those states.
     */
    @Composable
    private fun ColumnScope.Content() {
        // The positional arguments here are readOnly = false and isPassword = true, which give an
        // editable, masked field with the eye toggle.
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
        // The lambda is remembered per showAlert, viewModel and phoneNumber, but it reads the
        // password states only when tapped, so it checks the text as it is at that moment.
        Button(
            onClick = remember(showAlert, viewModel, phoneNumber) {
                {
                    // Order matters: an empty new password reports only the missing entry, never a
                    // mismatch. The match is exact, with no trimming.
                    when {
                        newPassword.value.isEmpty() -> showAlert("Enter new password")
                        // For example, "abc " compared with "abc" counts as a mismatch because of
                        // the trailing space.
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
                containerColor = PrimaryBlue
            ),
            content = { ChangePasswordButtonContent(profileState) }
        )
    }

}

// A read-only field only shows its value; a password field hides it until the eye icon is tapped.
@Composable
internal fun ProfileTextField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    icon: ImageVector,
    readOnly: Boolean,
    isPassword: Boolean
) {
    // Each field keeps its own visibility flag, starting hidden, so revealing one password does
    // not reveal the other.
    val passwordVisible = remember { mutableStateOf(false) }
    // The icon is remembered against the flag's state object, which stays the same for the field's
    // whole life, so it is created once per field.
    val eyeIcon = remember(passwordVisible) { PasswordVisibilityIcon(passwordVisible) }
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp),
        readOnly = readOnly,
        label = { Text(label, fontSize = 12.sp) },
        leadingIcon = { Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = PrimaryBlue) },
        trailingIcon = if (isPassword) {
            { IconButton(onClick = { passwordVisible.value = !passwordVisible.value }) { eyeIcon() } }
        } else null,
        visualTransformation = if (isPassword && !passwordVisible.value) PasswordVisualTransformation() else VisualTransformation.None,
        singleLine = true,
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = PrimaryBlue,
            unfocusedBorderColor = Color(0xFFE2E4EC)
        )
    )
}

@Composable
internal fun ChangePasswordButtonContent(profileState: State<ProfileState>) {
    // This uses the same Loading check as the button's enabled flag, so the spinner shows exactly
    // while taps are blocked.
    if (profileState.value is ProfileState.Loading) {
        CircularProgressIndicator(modifier = Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
    } else {
        Text("Change Password", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}
