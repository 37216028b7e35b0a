package com.lanvebex.commonsetting.infra;

import com.lanvebex.commonsetting.data.CommonSettingXPParamArgument;
import com.matrixone.vplm.ParameterizationInfrastructure.IXPParameter;
import com.matrixone.vplm.ParameterizationInfrastructure.XPParameterBase;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds one argument pair (paramId, paramValues), exposed to the infrastructure in the order of
 * ARGUMENTS_LABELS.
 */
public class CommonSettingParameter extends XPParameterBase {
	private CommonSettingXPParamArgument commonSettingXPParamArgument = null;

	public CommonSettingXPParamArgument getXCADCommonSettingInfo() {
		return commonSettingXPParamArgument;
	}

	private static final List<String> ARGUMENTS_LABELS = Collections.unmodifiableList(Arrays.asList("paramId", "paramValues"));

    /**
     * Leaves the argument unset, so setArguments must run before any getter or isConflictual.
     */
    public CommonSettingParameter() {
        super();
    }

    public CommonSettingParameter(CommonSettingXPParamArgument commonSettingXPParamArgument) {
        this.commonSettingXPParamArgument = commonSettingXPParamArgument;
    }

    public String getParamId() {
		return commonSettingXPParamArgument.getParamId();
	}
	
	public String getParamValues() {
		return commonSettingXPParamArgument.getParamValues();
	}

  @Override
  public String toString()
  {
      StringBuilder sb = new StringBuilder();
      sb.append("XCADCommonSettingParameter {\n\tdescription : ");
      sb.append(getDescription());
      sb.append(",\n");
      sb.append("\targuments : ");
      sb.append(getRawArguments());
      sb.append("\n}");

      return sb.toString();
  }

	/**
	 * This method specifies the default argument names.
	 * 
	 * @return an array of strings
	 */
	public String[] getArgumentsLabels() {
		String[] result = new String[ARGUMENTS_LABELS.size()];
		return ARGUMENTS_LABELS.toArray(result);
	}

	/**
	 * This method returns actual argument values in the same order as the
	 * labels.
	 * 
	 * @return an array of strings
	 */
	public String[] getArguments() {
			// The order must stay aligned with getArgumentsLabels: id first, values second.
			return new String[] {commonSettingXPParamArgument.getParamId(), commonSettingXPParamArgument.getParamValues()};
	}

	/**
	 * This method replaces the array of argument values.
	 * 
	 * @param arguments
	 *            the new arguments - the ith value should be the value of the
	 *            ith label
	 * @return a status (non zero integer value when error )
	 */
	public int setArguments(String[] arguments) {
		// Needs at least two entries: index 0 is the id and index 1 the values. Later entries are
		// ignored. Always returns 0.
		this.commonSettingXPParamArgument = new CommonSettingXPParamArgument(arguments[0], arguments[1]);
		
		return 0;
	}

	/** Checks if two parameters are conflictual */
	public boolean isConflictual(IXPParameter param) {
		boolean conflictual = false;
		if (param instanceof CommonSettingParameter) {
			CommonSettingParameter commonSettingParam = (CommonSettingParameter) param;
			CommonSettingXPParamArgument argParam = commonSettingParam.getXCADCommonSettingInfo();
			// Two custom tables conflict when their first comma-separated fields are equal,
			// ignoring case, so "Parts,a" conflicts with "PARTS,b". A custom table and a template
			// order never conflict, whichever side each is on.
			if (argParam.getParamId().equalsIgnoreCase("XCADCustomTables")) {
				// in the case of tables info, we can create multiple tables,
				// but not the same table multiple times
				if (commonSettingXPParamArgument.getParamId().equalsIgnoreCase("XCADCustomTables")
						&& commonSettingXPParamArgument.getParamValues().split(",")[0]
						.equalsIgnoreCase(argParam.getParamValues().split(",")[0])) {
					conflictual = true;
				}
			} else if (commonSettingXPParamArgument.getParamId().equals(argParam.getParamId())) {
				// in the case of template cad order info, we can only create one
				// parameter instance, hence all the new parameters are
				// conflictual
				conflictual = true;
			}
		}
		return conflictual;
	}

}
